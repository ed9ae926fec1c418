/*
 * Describes one lake feature to the LakeSource interface: relative resource paths under
 * features/<name>/, a point-in-lake test against a triangle mesh, and an anchor point. The kind
 * value, fixed at construction, picks between two variants, but only getFolder, getCapsPath and
 * setAnchor return or do anything different per kind. The name, mesh, bounds and both ray vectors
 * are assigned from outside and must be set before the methods that read them, since none is
 * created here.
 */
package unnamed;

public final class LakeFeature implements LakeSource {
    /**
     * Triangle source for containsPoint, read on every query; with zero triangles every point
     * counts as outside.
     */
    public TaggedHolder mesh;
    /**
     * Box in x and z, tested before any ray cast so points outside it are rejected without walking
     * the mesh.
     */
    public CollisionBounds bounds;
    /**
     * Scratch vectors overwritten by each containsPoint call; as shared fields, two queries must
     * not run at once on one instance.
     */
    public Vec4 rayOrigin;
    public Vec4 rayDirection;
    /**
     * 0 selects the inner-lake variant; any other value, negatives included, takes the default
     * branch everywhere.
     */
    public final int kind;
    public String name;
    /**
     * Set through setAnchor only for kind 0, which stores a new Vec4 built from the argument; for
     * other kinds setAnchor ignores its input and getAnchor returns whatever was last assigned
     * directly, initially null.
     */
    public Vec4 anchor;

    public LakeFeature(int kind) {
        this.kind = kind;
    }

    @Override
    public final String getName() {
        // Both kinds return the raw name field, which is null until assigned.
        switch (this.kind) {
            case 0:
                return this.name;
            default:
                return this.name;
        }
    }

    @Override
    public final String getExtraPath() {
        // The extra, title, height, preview, bounds and light paths are null for every kind.
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void setAnchor(Vec4 anchor) {
        switch (this.kind) {
            case 0:
                this.anchor = new Vec4(anchor);
                return;
            default:
                return;
        }
    }

    private final void reset() {
    }

    @Override
    public final boolean isHidden() {
        switch (this.kind) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean containsPoint(float x, float z) {
        switch (this.kind) {
            case 0:
                // Same logic as the default branch: a point outside bounds is false even if the
                // mesh lies below it.
                if (this.bounds.contains(x, z)) {
                    // Cast a ray straight down from high above the point onto the mesh.
                    this.rayOrigin.set(x, 10000.0f, z, 1.0f);
                    this.rayDirection.set(0.0f, -1.0f, 0.0f, 0.0f);
                    // Stops at the first triangle whose rayTriangle result is above zero; a result
                    // of zero or less never counts, and a mesh with no such triangle falls through
                    // to false.
                    for (int i = 0; i < this.mesh.triangleCount(); i++) {
                        Triangle triangle = this.mesh.getTriangle(i);
                        if (Intersection.rayTriangle(triangle.vertexA.position, triangle.vertexB.position, triangle.vertexC.position, this.rayOrigin, this.rayDirection) > 0.0f) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                if (this.bounds.contains(x, z)) {
                    // Cast a ray straight down from high above the point onto the mesh.
                    this.rayOrigin.set(x, 10000.0f, z, 1.0f);
                    this.rayDirection.set(0.0f, -1.0f, 0.0f, 0.0f);
                    for (int i = 0; i < this.mesh.triangleCount(); i++) {
                        Triangle triangle = this.mesh.getTriangle(i);
                        if (Intersection.rayTriangle(triangle.vertexA.position, triangle.vertexB.position, triangle.vertexC.position, this.rayOrigin, this.rayDirection) > 0.0f) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
        }
    }

    @Override
    public final void update() {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final String getTitle() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final String getHeightPath() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    private final void clear() {
    }

    @Override
    public final Vec4 getAnchor() {
        switch (this.kind) {
            case 0:
                return this.anchor;
            default:
                return this.anchor;
        }
    }

    @Override
    public final String getFolder() {
        switch (this.kind) {
            case 0:
                // Paths below always use the fixed features/ prefix and never include this folder
                // value.
                return "innerlake";
            default:
                return "lake";
        }
    }

    @Override
    public final String getPreviewPath() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final String getCapsPath() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                // Only non-zero kinds have a caps file; with name north this yields
                // features/north/caps.me.
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/caps.me");
        }
    }

    @Override
    public final String getBoundsPath() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final String getLightPath() {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final String getLakePath() {
        switch (this.kind) {
            case 0:
                // Each path is the prefix, the name and a fixed file name, so name north gives
                // features/north/lake.jpga for either kind.
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/lake.jpga");
            default:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/lake.jpga");
        }
    }

    @Override
    public final String getLakeMapPath() {
        switch (this.kind) {
            case 0:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/lakemap.jpga");
            default:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/lakemap.jpga");
        }
    }

    @Override
    public final String getWaterPath() {
        switch (this.kind) {
            case 0:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/water.me");
            default:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/water.me");
        }
    }

    @Override
    public final String getMeshPath() {
        switch (this.kind) {
            case 0:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
            default:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/mesh.me");
        }
    }

    @Override
    public final String getMaskPath() {
        switch (this.kind) {
            case 0:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/mask.me");
            default:
                return StringUtil.concat(new StringBuilder("features/"), this.name, "/mask.me");
        }
    }

    @Override
    public final boolean isFloating() {
        switch (this.kind) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean isEnabled() {
        // Every kind reports enabled, not hidden and not floating.
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    private final void applyOffset(Vec4 vec4) {
    }
}
