/*
 * Fixed-size byte array; _getData returns the backing array itself, not a copy.
 */
package com.telrafen.pmermaid.ptypes;

public class ArrayByte {

  private byte[] data;

  public ArrayByte(int size) {
    data = new byte[size];
  }

  public void set(int i, byte b) {
    data[i] = b;
  }

  public byte get(int i) {
    return data[i];
  }

  public byte[] _getData() {
    return data;
  }
}
