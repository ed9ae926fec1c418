/*
 * Per-instance transform, position and mesh; create returns a new record.
 */
package unnamed;

public final class InstanceData implements ObjectFactory
{
	public final Matrix4 transform = new Matrix4();
	public final Vector4 position = new Vector4();
	public Mesh mesh;
	
	@Override
	public final Object create() {
		return new InstanceData();
	}
}
