/*
 * Packs length four-float vectors into one flat float array, at slot index*4 + component.
 */
package com.telrafen.pmermaid.ptypes;

public class Vec4Array {

  private int length;
  private float[] data;

  public Vec4Array(int length) {
    this.length = length;
    data = new float[length * 4];
  }

  public int getLength() {
    return length;
  }

  public float[] getData() {
    return data;
  }

  public void loadVector(int index, Vector v) {

    // Copies all four components of v; for example, index 2 fills slots 8 to 11.
    for(int i=0; i<4; i++)
      data[index * 4 + i] = v.data[i];
  }

  public void copy(Vec4Array array) {

    // The source must hold at least this many floats, or an index exception is thrown.
    for(int i=0; i<data.length; i++) {
      data[i] = array.data[i];
    }
  }
}
