/*
 * Holds a shader program and its configs, colors and matrix uniform handles.
 */
package unnamed;

public final class ParticleShader extends RenderObject {
	
	public ShaderProgram program;
	public int configsHandle;
	public int colorsHandle;
	public int matrixHandle;

	public ParticleShader() {
		super(0);
	}
}
