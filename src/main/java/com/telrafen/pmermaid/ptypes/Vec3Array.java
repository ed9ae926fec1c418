/*
 * Packs length three-float vectors into one flat float array, at slot index*3 + component.
 */
package com.telrafen.pmermaid.ptypes;

public class Vec3Array {

  private int length;
  private float[] data;

  public Vec3Array(int length) {
    this.length = length;
    data = new float[length * 3];
  }

  public int getLength() {
    return length;
  }

  public float[] getData() {
    return data;
  }

  public void loadVector(int index, Vector v) {

    // Copies the first three components of v; for example, index 2 fills slots 6 to 8.
    for(int i=0; i<3; i++)
      data[index * 3 + i] = v.data[i];
  }

  public void copy(Vec3Array array) {

    // The source must hold at least this many floats, or an index exception is thrown.
    for(int i=0; i<data.length; i++) {
      data[i] = array.data[i];
    }
  }
}
