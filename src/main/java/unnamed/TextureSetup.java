/*
 * Prepares a text mesh and up to three textures. init chooses a LayoutBuilder by whether a side
 * texture is given, builds the mesh for the text and shifts its vertices when the material is
 * centred. It then uploads the layout and loads each of the top, bottom and side textures that is
 * not null. A texture that is not created keeps the value its field already held.
 */
package unnamed;

public final class TextureSetup {

    public Mesh textBlock;
    public GlTexture labelTop;
    public GlTexture labelBottom;
    public GlTexture labelSide;

    public LakeSource material;
    public LayoutBuilder layout;

    public final void init(
            LakeSource material,
            AssetContext assetContext,
            String text,
            String topTexture,
            String sideTexture,
            String bottomTexture,
            float squareLength
    ) {
        this.material = material;
        if (sideTexture != null) {
            layout = new LayoutBuilder(true, true, true);
        } else {
            layout = new LayoutBuilder(true, true, false);
        }

        textBlock = layout.buildMesh(text);

        if (material.isCentered()) {
            BinaryMeshReader vertexBuffer = (BinaryMeshReader) layout.meshes.items.get(0);
            // shift the first coordinate of every vertex by half the square length
            for (int v = 0; v < vertexBuffer.floatData.values.length; v += vertexBuffer.width) {
                vertexBuffer.floatData.values[v] += (squareLength / 2);
            }
        }

        // The shift is done before the upload, so the uploaded vertices include it.
        layout.upload(assetContext);

        if (topTexture != null) {
            labelTop = assetContext.createTexture(BuildInfo.textureFormat, true);
            labelTop.loadFromAsset(topTexture);
        }

        if (bottomTexture != null) {
            labelBottom = assetContext.createTexture(BuildInfo.textureFormat, true);
            labelBottom.loadFromAsset(bottomTexture);
        }

        if (sideTexture != null) {
            labelSide = assetContext.createTexture(BuildInfo.textureFormat, true);
            labelSide.loadFromAsset(sideTexture);
        }
    }

}
