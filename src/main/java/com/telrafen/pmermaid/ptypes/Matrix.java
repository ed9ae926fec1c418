/*
 * Holds a 4x4 float matrix in a 16-element array laid out column-major, as android.opengl.Matrix
 * expects, and fills it in place from products, inverses, rotations, scales, translations and
 * projection setups. Most operations overwrite this matrix's data from their arguments, and
 * several delegate to android.opengl.Matrix, so the layout stays compatible with that library.
 * Translation lives in slots 12 to 14, the last column.
 */
package com.telrafen.pmermaid.ptypes;

import com.telrafen.pmermaid.math.PMath;

public class Matrix {


  /**
   * Sixteen floats at index column*4 + row; MatrixArray reads this field directly.
   */
  protected float[] data;

  public Matrix() {

    data = new float[16];
    // A new matrix starts as identity rather than all zeros.
    setIdentity();
  }

  public float[] getData() {
    return data;
  }

  @Override
  public String toString() {

    // Prints in storage order in groups of four, so each bracket is a column, not a row.
    return "Matrix" +
            "[" + data[0] + " " + data[1] + " " + data[2] + " " + data[3] + "]" +
            "[" + data[4] + " " + data[5] + " " + data[6] + " " + data[7] + "]" +
            "[" + data[8] + " " + data[9] + " " + data[10] + " " + data[11] + "]" +
            "[" + data[12] + " " + data[13] + " " + data[14] + " " + data[15] + "]";
  }

  /**
   * Arguments are stored in the order given, so each group of four becomes one column: x11 to x14
   * land in slots 0 to 3.
   */
  public void set(float x11, float x12, float x13, float x14,
                  float x21, float x22, float x23, float x24,
                  float x31, float x32, float x33, float x34,
                  float x41, float x42, float x43, float x44) {

    data[0] = x11; data[1] = x12; data[2] = x13; data[3] = x14;
    data[4] = x21; data[5] = x22; data[6] = x23; data[7] = x24;
    data[8] = x31; data[9] = x32; data[10] = x33; data[11] = x34;
    data[12] = x41; data[13] = x42; data[14] = x43; data[15] = x44;
  }


  public void set(int i, float v) {

    data[i] = v;
  }

  public float get(int i) {

    return data[i];
  }

  public void copy(Matrix m) {

    for(int i=0; i<16; i++) {
      data[i] = m.data[i];
    }
  }

  public void setIdentity() {

    android.opengl.Matrix.setIdentityM(data, 0);
  }

  /**
   * Stores a times b, so when column vectors are transformed, b is applied first and a after it.
   */
  public void multiplyMM(Matrix a, Matrix b) {

    android.opengl.Matrix.multiplyMM(data, 0, a.data, 0, b.data, 0);
  }


  /**
   * Writes this matrix times v into result, reading and writing four components through each
   * vector's data.
   */
  public void multiplyMV(Vector result, Vector v) {

    android.opengl.Matrix.multiplyMV(result.data, 0, data, 0, v.data, 0);
  }

  /**
   * Stores the inverse of m, replacing this matrix's contents.
   */
  public void invert(Matrix m) {
    android.opengl.Matrix.invertM(data, 0, m.data, 0);
  }

  public void setTranslate(float x, float y, float z) {

    // The reset to identity discards any rotation or scale held before; translate keeps them.
    setIdentity();
    data[12] = x;
    data[13] = y;
    data[14] = z;
  }

  public void setTranslate(Vector v) {

    setIdentity();
    data[12] = v.data[0];
    data[13] = v.data[1];
    data[14] = v.data[2];
  }

  public void translate(float x, float y, float z) {

    // Overwrites only slots 12 to 14, replacing any existing translation rather than adding to it.
    data[12] = x;
    data[13] = y;
    data[14] = z;
  }

  public void setRotateRadian(float a, float x, float y, float z) {

    // Converts radians to degrees for setRotate; for example, a of PI gives 180.
    float angle = 180f * a / (float)Math.PI;
    setRotate(angle, x, y, z);
  }

  /**
   * Angle a is in degrees and (x, y, z) is the rotation axis; the matrix is replaced, not
   * combined.
   */
  public void setRotate(float a, float x, float y, float z) {

    android.opengl.Matrix.setRotateM(data, 0, a, x, y, z);
  }

  /**
   * Builds a rotation directly from the sines and cosines of the three angles and replaces the
   * whole matrix; the last row and column stay as in the identity, so there is no translation.
   */
  public void setEulerRotate(float x, float y, float z) {

    float cx = PMath.cos(x);
    float sx = PMath.sin(x);

    float cy = PMath.cos(y);
    float sy = PMath.sin(y);

    float cz = PMath.cos(z);
    float sz = PMath.sin(z);

    // With all angles zero, every cosine is 1 and every sine is 0, so the entries below reduce to
    // the identity matrix.
    float m11 = cy*cz;
    float m12 = sz;
    float m13 = -cz*sy;
    float m14 = 0;
    float m21 = sx*sy - cx*cy*sz;
    float m22 = cx*cz;
    float m23 = cx*sy*sz+cy*sx;
    float m24 = 0;
    float m31 = cy*sx*sz+cx*sy;
    float m32 = -cz*sx;
    float m33 = cx*cy -sx*sy*sz;
    float m34 = 0;
    float m41 = 0;
    float m42 = 0;
    float m43 = 0;
    float m44 = 1;

    set(m11, m12, m13, m14, m21, m22, m23, m24, m31, m32, m33, m34, m41, m42, m43, m44);
  }

  /**
   * Scales in place by multiplying the first three columns by x, y and z; the translation column
   * is untouched.
   */
  public void scale(float x, float y, float z) {
    android.opengl.Matrix.scaleM(data, 0, x, y, z);
  }

  public void setScale(float x, float y, float z) {

    // Identity followed by scale gives a pure diagonal scale; for example, (2, 3, 4) puts 2, 3 and
    // 4 in slots 0, 5 and 10.
    setIdentity();
    scale(x, y, z);
  }

  public void transpose(Matrix m) {
    android.opengl.Matrix.transposeM(data, 0, m.data, 0);
  }

  /**
   * Writes every slot of a perspective projection for the given clip planes; near must differ from
   * far, left from right and top from bottom, or the reciprocals below become infinite.
   */
  public void frustrum(float left, float right, float bottom, float top, float near, float far) {

    float iw = 1f / (right - left);
    float ih = 1f / (top - bottom);
    float id = 1f / (near - far);

    data[0] = near * iw * 2f;
    data[5] = near * ih * 2f;
    data[8] = (right + left) * iw;
    data[9] = (top + bottom) * ih;
    data[10] = (far + near) * id;
    data[14] = far * near * id * 2f;

    // Slot 11 is row 3 of column 2, so clip w becomes the negated eye-space z used by the
    // perspective divide.
    data[11] = -1f;

    data[1] = 0f;
    data[2] = 0f;
    data[3] = 0f;

    data[4] = 0f;
    data[6] = 0f;
    data[7] = 0f;

    data[12] = 0f;
    data[13] = 0f;
    data[15] = 0f;
  }

  public void ortho(float left, float right, float bottom, float top, float near, float far) {

    android.opengl.Matrix.orthoM(data, 0, left, right, bottom, top, near, far);
  }


  /**
   * The angle is the full vertical field of view in degrees; front and back are the near and far
   * distances.
   */
  public void perspective(float angle, float width, float height, float front, float back) {

    float aspect = width / height;
    float ratio;
    float left, right, top, bottom;

    // Multiplying by 3.1416/360 halves the angle and turns it into radians; for example, 90
    // degrees gives tan of about 0.785, which is about 1.
    ratio = (float)Math.tan((double)angle * 3.1416 / 360.0);

    // With ratio 1, front 1 and a 16 by 9 size, top is 1, bottom is -1, and left and right are
    // about -1.78 and 1.78.
    top = front * ratio;
    bottom = - top;
    left = -top * aspect;
    right = top * aspect;

    setIdentity();
    frustrum(left, right, bottom, top, front, back);
  }

  /**
   * Places l, u and f as the first three columns, giving a rotation-only basis with no
   * translation; only the first three components of each vector are read.
   */
  public void setLookAt(Vector f, Vector l, Vector u) {

    this.data[0] = l.data[0];
    this.data[1] = l.data[1];
    this.data[2] = l.data[2];
    this.data[3] = 0;

    this.data[4] = u.data[0];
    this.data[5] = u.data[1];
    this.data[6] = u.data[2];
    this.data[7] = 0;

    this.data[8] = f.data[0];
    this.data[9] = f.data[1];
    this.data[10] = f.data[2];
    this.data[11] = 0;

    this.data[12] = 0;
    this.data[13] = 0;
    this.data[14] = 0;
    this.data[15] = 1;
  }
}
