/*
 * Holds a position (x, y, z) and a per-axis scale, which can be loaded from a six-float asset. On
 * applyTo it runs a Matrix4's multiply with that position and with the three unit directions,
 * pairing the results with transform and the three axes. It can also store the matrix inverse.
 */
package unnamed;

import android.opengl.Matrix;

import java.nio.ByteBuffer;

public final class Transform3D {
  /**
   * Three Vector4 entries, for axis index 0 to 2. applyTo pairs them with unit directions whose w
   * is 0, so translation in the matrix does not reach them.
   */
  public final ObjectList axes;
  public final Vector4 transform;
  public final FloatArray2 scale;
  public float x;
  public float y;
  public float z;
  public final Matrix4 inverse;
  /**
   * Reused by every applyTo call to hold the vector passed to multiply.
   */
  public final Vector4 scratch;

  public Transform3D() {
    axes = new ObjectList();

    for (int i = 0; i < 3; i++) {
      axes.add(new Vector4());
    }

    // Scale starts at 1 on each of the three axes.
    scale = new FloatArray2(3, 0);

    for (int i = 0; i < 3; i++) {
      scale.values[i] = 1;
    }

    scratch = new Vector4();
    transform = new Vector4();
    inverse = new Matrix4();
  }

  public float getScale(int index) {
    return scale.values[index];
  }

  public float getAxisScale(int index) {
    return scale.values[index];
  }

  /**
   * Reads six floats in order, position x, y, z then scale x, y, z, and clears reader.buffer
   * afterward.
   */
  public void loadFromAsset(String filename) {
    BinaryReader reader = Assets.load(filename);
    float x = ((ByteBuffer) reader.buffer).getFloat();
    float y = ((ByteBuffer) reader.buffer).getFloat();
    float z = ((ByteBuffer) reader.buffer).getFloat();
    float scaleX = ((ByteBuffer) reader.buffer).getFloat();
    float scaleY = ((ByteBuffer) reader.buffer).getFloat();
    float scaleZ = ((ByteBuffer) reader.buffer).getFloat();
    reader.buffer = null;
    setValues(x, y, z, scaleX, scaleY, scaleZ);
  }

  public void setValues(float x, float y, float z, float scaleX, float scaleY, float scaleZ) {
    this.x = x;
    this.y = y;
    this.z = z;
    // transform starts as the homogeneous point (x, y, z, 1) until applyTo pairs it with a matrix.
    transform.set(x, y, z, 1);
    scale.values[0] = scaleX;
    scale.values[1] = scaleY;
    scale.values[2] = scaleZ;
  }

  public void applyTo(Matrix4 transform, boolean inverse) {
    float x = this.x;
    float y = this.y;
    float z = this.z;
    Vector4 vec = scratch;
    vec.set(x, y, z, 1);
    transform.multiply(this.transform, vec);
    vec.set(1, 0, 0, 0);
    transform.multiply(getAxis(0), vec);
    vec.set(0, 1, 0, 0);
    transform.multiply(getAxis(1), vec);
    vec.set(0, 0, 1, 0);
    transform.multiply(getAxis(2), vec);

    // inverse is refreshed only when requested; otherwise it keeps whatever an earlier call wrote.
    if (inverse) {
      Matrix.invertM(this.inverse.values, 0, transform.values, 0);
    }
  }

  public Vector4 getAxis(int index) {
    return (Vector4) axes.items.get(index);
  }
}
