/*
 * Loads the tree shadow-map shader pair from the resource grid at construction and caches the
 * locations of its five uniforms, so later rendering can set them without looking them up again.
 */
package unnamed;

public final class TreeShadowProgram extends RenderObject {
    public final ShaderProgram program;
    public final int mMatrixHandle;
    public final int vMatrixHandle;
    public final int pMatrixHandle;
    public final int decHandle;
    public final int samplerHandle;

    public TreeShadowProgram(ResourceGrid resources) {
        super(0);
        program = resources.createProgram("treeshadowmap.vert", "alphashadowmap.frag");
        // The lookups must follow program creation because each one queries this program.
        mMatrixHandle = program.getUniformLocation("m_matrix");
        vMatrixHandle = program.getUniformLocation("v_matrix");
        pMatrixHandle = program.getUniformLocation("p_matrix");
        decHandle = program.getUniformLocation("dec");
        samplerHandle = program.getUniformLocation("sampler");
    }
}
