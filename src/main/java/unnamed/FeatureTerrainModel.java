/*
 * Describes a named terrain feature for LakeSource with fixed traits: type "canyon", static, not
 * animated, and casting a shadow. Its mesh, mask, shadow, texture and texture map files all sit
 * under features/<name>/, while the remaining map getters, getPosition and getWaterMeshPath return
 * null, and applyOffset and release do nothing. containsPoint checks whether an x, z point lies
 * over the mesh by casting a downward ray. It writes into the rayOrigin and rayDirection vectors,
 * which must already be set.
 */
package unnamed;

public final class FeatureTerrainModel implements LakeSource {

    public String name;
    public TaggedHolder mesh;
    public Vector4 rayOrigin;
    public Vector4 rayDirection;

    @Override
    public final String getNormalMapPath() {
        return null;
    }

    @Override
    public final String getType() {
        return "canyon";
    }

    @Override
    public final boolean isStatic() {
        return true;
    }

    @Override
    public final String getTextureMapPath() {
        // With name "mesa", for example, this builds features/mesa/texturemap.jpga.
        return StringUtil.appendAndBuild(new StringBuilder("features/"), this.name, "/texturemap.jpga");
    }

    @Override
    public final String getDetailTexturePath() {
        return null;
    }

    @Override
    public final boolean containsPoint(float x, float z) {
        // Each call overwrites the shared rayOrigin and rayDirection vectors instead of allocating
        // new ones.
        TaggedHolder meshData = this.mesh;
        Vector4 origin = this.rayOrigin;
        // The ray starts at height 10000, above any vertex lower than that, with w 1 for the point
        // and w 0 for the straight-down direction.
        origin.set(x, 10000f, z, 1f);
        Vector4 dir = this.rayDirection;
        dir.set(0f, -1f, 0f, 0f);
        // cast a ray straight down and test it against every triangle of the mesh
        for (int idx = 0; idx < meshData.getStopCount(); idx++) {
            Triangle tri = meshData.getStop(idx);
            // Any positive return counts as a hit and the first hit ends the search; a mesh with
            // no triangles yields false.
            if (BuildInfo.intersectRayTriangle(tri.vertexA.values, tri.vertexB.values, tri.vertexC.values, origin, dir) > 0f) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void applyOffset(Vector4 vector4) {
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isAnimated() {
        return false;
    }

    @Override
    public final String getMeshPath() {
        return StringUtil.appendAndBuild(new StringBuilder("features/"), this.name, "/mesh.me");
    }

    @Override
    public final String getWaterMeshPath() {
        return null;
    }

    @Override
    public final void release() {
    }

    @Override
    public final Vector4 getPosition() {
        return null;
    }

    @Override
    public final String getLightMapPath() {
        return null;
    }

    @Override
    public final String getSpecularMapPath() {
        return null;
    }

    @Override
    public final String getMaskPath() {
        return StringUtil.appendAndBuild(new StringBuilder("features/"), this.name, "/mask.me");
    }

    @Override
    public final String getOverlayPath() {
        return null;
    }

    @Override
    public final String getHeightMapPath() {
        return null;
    }

    @Override
    public final String getTexturePath() {
        return StringUtil.appendAndBuild(new StringBuilder("features/"), this.name, "/texture.jpga");
    }

    @Override
    public final String getShadowPath() {
        return StringUtil.appendAndBuild(new StringBuilder("features/"), this.name, "/shadow.me");
    }

    @Override
    public final boolean castsShadow() {
        return true;
    }
}
