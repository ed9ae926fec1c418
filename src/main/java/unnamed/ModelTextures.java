/*
 * Loads the first mesh, and the second only when secondModel is non-null, through the layout
 * builder, then creates the Material by name; a null secondModel leaves secondTexture as it was.
 */
package unnamed;

public final class ModelTextures {
    public Material material;
    public Mesh firstTexture;
    public Mesh secondTexture;

    public final void load(AssetContext assetLoader, LayoutBuilder layoutBuilder, String firstModel, String secondModel, String materialName) {
        this.firstTexture = layoutBuilder.createMesh(firstModel);
        if(secondModel != null) {
            this.secondTexture = layoutBuilder.createMesh(secondModel);
        }

        this.material = new Material(assetLoader, materialName, false, false);
    }
}
