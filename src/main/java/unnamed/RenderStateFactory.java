/*
 * Holds a matrix and a mesh; create returns a new instance with its own new matrix.
 */
package unnamed;

public final class RenderStateFactory implements Copyable {
	
	public final Matrix4 matrix = new Matrix4();
	
	public Mesh texture;

	@Override
	public final Object create() {
		final RenderStateFactory state = new RenderStateFactory();
		return state;
	}
}
