/*
 * Describes a named tree feature as a LakeSource. It gives a model path and a texture path under
 * features/, plus its name and the type name trees. Every other query returns null or false or
 * does nothing, so the feature is never visible and hide has no effect.
 */
package unnamed;

public final class TreeFeature implements LakeSource {
    public String featureName;

    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public String getMaterialPath() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Vector4 getBounds() {
        return null;
    }

    @Override
    public String getTextureTiling() {
        // Ends in .jpga, so the name oak gives features/oak/texture.jpga.
        return StringUtil.concat(new StringBuilder("features/"), featureName, "/texture.jpga");
    }

    @Override
    public String getOutlinePath() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getModelPath() {
        // Unlike LayerFeature, the mesh file is reported here as the model path, and getMeshPath
        // returns null.
        return StringUtil.concat(new StringBuilder("features/"), featureName, "/mesh.me");
    }

    @Override
    public void applyTo(Vector4 transform) {

    }

    @Override
    public boolean containsPoint(float x, float y) {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getNormalMapPath() {
        return null;
    }

    @Override
    public String getShadowPath() {
        return null;
    }

    @Override
    public void hide() {

    }

    @Override
    public String getThumbnailPath() {
        return null;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "trees";
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getMeshPath() {
        return null;
    }
}
