/*
 * Holds one look-at matrix and its scratch vectors. setLookAt rebuilds the matrix from a fixed
 * world-up axis, a direction and a position, and stores a mesh as the target.
 */
package unnamed;

public final class CameraLookAt implements Copyable {
	public Mesh target;
	public final Vector4 up;
	public final Vector4 forward;
	public final Matrix4 matrix;

	public CameraLookAt() {
		super();
		this.up = new Vector4();
		this.forward = new Vector4();
		this.matrix = new Matrix4();
	}

	public final Object create() {
		return new CameraLookAt();
	}

	/**
	 * The parameter named up is the mesh stored in target. The vector center serves as the forward
	 * axis of the basis, and eye supplies the translation.
	 */
	public final void setLookAt(Vector4 eye, Vector4 center, Mesh up) {
		Matrix4 m = this.matrix;
		m.identity();
		Vector4 v3 = this.up;
		v3.set(0.0f, 1.0f, 0.0f, 1.0f);
		Vector4 lv3 = this.forward;
		// The forward field is reused as scratch for world-up crossed with center, which setBasis
		// takes as its second axis.
		lv3.cross(v3, center);
		lv3.normalize();
		m.setBasis(center, lv3, v3);
		m.translate(eye.values[0], eye.values[1], eye.values[2]);
		this.target = up;
	}
}
