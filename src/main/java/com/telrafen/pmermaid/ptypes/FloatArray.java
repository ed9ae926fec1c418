/*
 * Fixed-length float array that records its length and can copy values element by element from
 * another instance.
 */
package com.telrafen.pmermaid.ptypes;

public class FloatArray {

  private int length;
  private float[] data;

  public FloatArray(int length) {
    this.length = length;
    data = new float[length];
  }

  public int getLength() {
    return length;
  }

  public float[] getData() {
    return data;
  }

  public void loadValue(int index, float v) {
    data[index] = v;
  }

  public void copy(FloatArray array) {

    // Copies this array's length of values from the source, which must be at least as long or an
    // index exception is thrown.
    for(int i=0; i<data.length; i++) {
      data[i] = array.data[i];
    }
  }
}
