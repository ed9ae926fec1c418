/*
 * Holds one shader program and its uniform locations. TerrainRenderer.load fills one instance each
 * for the river map and river cap map programs.
 */
package unnamed;

public final class FlatShader extends RenderObject {

    public int colorLocation;
    public int skyIntensityLocation;
    public int skyColorLocation;
    public int sunColorLocation;
    public int sunDirectionLocation;
    public ShaderProgram program;
    public int mvpLocation;
    public int sunIntensityLocation;

    public FlatShader() {
        super(0);
    }
}
