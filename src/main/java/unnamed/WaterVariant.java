/*
 * Describes one water feature whose variant sets its type key: 0 gives "innerlake_tx", 1
 * "river_tx" and any other value "sea_tx". Asset paths are built from featureId under "features/"
 * and from textureName under "features/textures/", and several getters return the same value
 * whatever the variant. containsPoint tests the 2D bounds first, then casts a ray straight down
 * onto the collision mesh triangles.
 */
package unnamed;

public final class WaterVariant implements LakeSource {
    /**
     * Fixed at construction; every switch treats values other than 0 and 1 alike.
     */
    public final int variant;

    public WaterVariant(int variant) {
        this.variant = variant;
    }
    /**
     * Scratch vectors that containsPoint overwrites on each call.
     */
    public Vector4 rayDirection;
    public Vector4 rayOrigin;
    /**
     * Triangles tested by containsPoint, with bounds as the quick rejection before them.
     */
    public TaggedHolder collisionMesh;
    public CollisionBounds bounds;
    /**
     * Used in every "features/" path below.
     */
    public String  featureId;

    private void applyTransform(Vector4 transform) {
    }

    private void applyPose(Vector4 pose) {
    }

    private void applyMatrix(Vector4 matrix) {
    }

    private void prepareResources() {
    }

    private void disposeResources() {
    }

    private void releaseResources() {
    }
    /**
     * Used in the texture and texture-map paths.
     */
    public String textureName;

    /**
     * Null for every variant, so callers must handle a missing alternative name.
     */
    @Override
    public final String getAltName() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return null;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * The variant does not matter here; every branch returns featureId.
     */
    @Override
    public final String getName() {
        switch (variant) {
            case 0 -> {
                return featureId;
            }
            case 1 -> {
                return featureId;
            }
            default -> {
                return featureId;
            }
        }
    }

    @Override
    public final String getTextureName() {
        switch (variant) {
            case 0 -> {
                return textureName;
            }
            case 1 -> {
                return textureName;
            }
            default -> {
                return textureName;
            }
        }
    }

    /**
     * False for every variant.
     */
    @Override
    public final boolean isAnimated() {
        switch (variant) {
            case 0 -> {
                return false;
            }
            case 1 -> {
                return false;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * True only for variants other than 0 and 1.
     */
    @Override
    public final boolean isOpenWater() {
        switch (variant) {
            case 0 -> {
                return false;
            }
            case 1 -> {
                return false;
            }
            default -> {
                return true;
            }
        }
    }

    /**
     * True for every variant.
     */
    @Override
    public final boolean isEnabled() {
        switch (variant) {
            case 0 -> {
                return true;
            }
            case 1 -> {
                return true;
            }
            default -> {
                return true;
            }
        }
    }

    /**
     * Null for every variant, so no transform comes from this source.
     */
    @Override
    public final Vector4 getTransform() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return null;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * The same mesh.me file in the feature's folder for every variant.
     */
    @Override
    public final String getMeshPath() {
        switch (variant) {
            case 0 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mesh.me");
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mesh.me");
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mesh.me");
            }
        }
    }

    /**
     * Only variant 1 has a surface path, water.me; the other variants report water.me through
     * getWaterPath instead, so the two getters split that file between them.
     */
    @Override
    public final String getSurfacePath() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/water.me");
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Null for variant 0, while variant 1 and the others point at caps.me in the feature's folder.
     */
    @Override
    public final String getCapsPath() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/caps.me");
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/caps.me");
            }
        }
    }

    /**
     * The only getter giving a different value in each of its three cases.
     */
    @Override
    public final String getTypeKey() {
        switch (variant) {
            case 0 -> {
                return "innerlake_tx";
            }
            case 1 -> {
                return "river_tx";
            }
            default -> {
                return "sea_tx";
            }
        }
    }

    /**
     * Null for every variant, as are getNormalPath and getOverlayPath below.
     */
    @Override
    public final String getBorderPath() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return null;
            }
            default -> {
                return null;
            }
        }
    }

    @Override
    public final String getNormalPath() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return null;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * The "map.jpga" suffix is joined directly to textureName with no separator, unlike the "/"
     * used in the feature paths.
     */
    @Override
    public final String getTextureMapPath() {
        switch (variant) {
            case 0 -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, "map.jpga");
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, "map.jpga");
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, "map.jpga");
            }
        }
    }

    /**
     * mask.me in the feature's folder for every variant.
     */
    @Override
    public final String getMaskPath() {
        switch (variant) {
            case 0 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mask.me");
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mask.me");
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/mask.me");
            }
        }
    }

    /**
     * textureName followed by ".jpga" under the textures folder, for every variant.
     */
    @Override
    public final String getTexturePath() {
        switch (variant) {
            case 0 -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, ".jpga");
            }
            case 1 -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, ".jpga");
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/textures/"), textureName, ".jpga");
            }
        }
    }

    @Override
    public final String getOverlayPath() {
        switch (variant) {
            case 0 -> {
                return null;
            }
            case 1 -> {
                return null;
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * water.me for variant 0 and for all others, but null for variant 1, whose water file comes
     * from getSurfacePath.
     */
    @Override
    public final String getWaterPath() {
        switch (variant) {
            case 0 -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/water.me");
            }
            case 1 -> {
                return null;
            }
            default -> {
                return StringUtil.concat(new StringBuilder("features/"), featureId, "/water.me");
            }
        }
    }

    /**
     * Both branches of the switch run the same test. A point outside bounds returns false without
     * touching the mesh.
     */
    @Override
    public final boolean containsPoint(float x, float y) {
        int variant = this.variant;
        switch (variant) {
            case 0,1:
                TaggedHolder mesh = this.collisionMesh;
                Vector4 direction = this.rayDirection;
                Vector4 origin = this.rayOrigin;

                if (this.bounds.contains(x, y)) {
                    // cast a ray straight down from high above the point onto the mesh
                    origin.set(x, 10000.0f, y, 1.0f);
                    // The origin has w 1 and the direction w 0, and the input y goes into the
                    // origin's z component.
                    direction.set(0.0f, -1.0f, 0.0f, 0.0f);

                    // Returns on the first triangle whose intersection result is above zero; any
                    // other result moves on to the next triangle.
                    for (int i = 0; i < mesh.getStopCount(); i++) {
                        Triangle tri = mesh.getStop(i);

                        if (BuildInfo.intersectTriangle(tri.vertexA.x, tri.vertexB.x, tri.vertexC.x, origin, direction) > 0.0f) {
                            return true;
                        }
                    }
                }

                return false;
            default:
                // Same steps as the branch above, reusing the variables declared there.
                mesh = this.collisionMesh;
                direction = this.rayDirection;
                origin = this.rayOrigin;

                if (this.bounds.contains(x, y)) {
                    origin.set(x, 10000.0f, y, 1.0f);
                    direction.set(0.0f, -1.0f, 0.0f, 0.0f);

                    for (int i = 0; i < mesh.getStopCount(); i++) {
                        Triangle tri = mesh.getStop(i);

                        if (BuildInfo.intersectTriangle(tri.vertexA.x, tri.vertexB.x, tri.vertexC.x, origin, direction) > 0.0f) {
                            return true;
                        }
                    }
                }

                return false;
        }
    }

    @Override
    public final void onReset() {
        int variant = this.variant;
    }

    @Override
    public final void onUpdate(Vector4 n) {
        int variant = this.variant;
    }
}
