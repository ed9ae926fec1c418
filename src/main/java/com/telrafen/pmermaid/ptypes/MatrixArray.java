/*
 * Packs several 4x4 matrices back to back in one float array, 16 floats per matrix, in the same
 * column-major order as Matrix.
 */
package com.telrafen.pmermaid.ptypes;

public class MatrixArray {

  private float[] data;

  public MatrixArray(int length) {
    data = new float[length * 16];
  }

  public float[] getData() {
    return data;
  }

  public void copy(MatrixArray array) {

    // Copies only as many floats as the shorter of the two arrays holds, so arrays with different
    // matrix counts are allowed.
    int length = data.length;
    if(length < array.data.length)
      length = data.length;
    else
      length = array.data.length;

    for(int i=0; i<length; i++) {
      data[i] = array.data[i];
    }
  }

  /**
   * Matrix index i occupies slots i*16 to i*16+15; for example, index 2 starts at slot 32.
   */
  public void loadMatrix(int index, Matrix m) {

    for(int i=0; i<16; i++) {
      data[index * 16 + i] = m.data[i];
    }
  }

  @Override
  public String toString() {

    // Joins every float followed by a space, with no break between matrices.
    String result = "";

    for(int i=0; i<data.length; i++) {

      result += data[i] + " ";
    }

    return result;
  }
}
