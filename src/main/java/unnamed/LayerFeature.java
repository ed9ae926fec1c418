/*
 * Describes a named map layer as a LakeSource. It supplies mesh and texture paths under features/
 * plus its feature name, a label and a visibility flag, and every other query returns null or
 * false or does nothing. hide clears visible, and nothing in this class sets it back to true.
 */
package unnamed;

public final class LayerFeature implements LakeSource {
    public String featureName;
    public boolean visible;
    public String label;

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getMaterialPath() {
        return null;
    }

    @Override
    public Vector4 getBounds() {
        return null;
    }

    @Override
    public String getModelPath() {
        return null;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return false;
    }

    @Override
    public String getNormalMapPath() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void hide() {
        visible = false;
    }

    @Override
    public void applyTo(Vector4 transform) {

    }

    @Override
    public String getTypeName() {
        return "layer";
    }

    @Override
    public String getMeshPath() {
        // Joins features/, featureName and /mesh.me, so the name roads gives
        // features/roads/mesh.me.
        return StringUtil.concat(new StringBuilder("features/"), featureName, "/mesh.me");
    }

    @Override
    public String getTextureTiling() {
        // Despite the method name, this returns a texture image path in the same feature folder,
        // e.g. features/roads/texture.png.
        return StringUtil.concat(new StringBuilder("features/"), featureName, "/texture.png");
    }

    @Override
    public String getOutlinePath() {
        return null;
    }

    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public String getShadowPath() {
        return null;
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
    public String getLabel() {
        return label;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getName() {
        return featureName;
    }
}
