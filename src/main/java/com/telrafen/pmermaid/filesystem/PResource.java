package com.telrafen.pmermaid.filesystem;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Represents a resource. Allows all reads to access the resource data.
 */
public class PResource {

	private ByteBuffer bb;
	private int length;
	
	/**
	 * length is the number of valid bytes, which readAsString uses.
	 */
	protected PResource(ByteBuffer bb, int length) {
		this.bb = bb;
		this.length = length;
	}
	
	
	
	/**
	 * get resource byte buffer.
	 * @return ByteBuffer containing resource data.
	 */
	public ByteBuffer getBb() {
		return bb;
	}
	
	
	/**
	 * Read floats inside an array.
	 * @param array destination array.
	 * @param size number of floats to read.
	 */
	public void readFloats(ArrayFloat array, int size) {
		int i;
		
		for (i=0; i<size; i++) {
			// Reads go forward from the shared buffer position; array must hold at least size
			// items.
			array.set(i, bb.getFloat());
		}
		
	}
	
	public void readShorts(ArrayShort array, int size) {
		int i;

		for (i=0; i<size; i++) {
			array.set(i, bb.getShort());
		}
	}
	
	public byte readByte() {
		return bb.get();
	}
	
	public short readShort() {
		return bb.getShort();
	}
	
	public int readInt() {
		return bb.getInt();
	}
	
	public float readFloat() {
		return bb.getFloat();
	}
		
		
	public String readString() {
		// Reads a length-prefixed string: a little-endian int byte count, then that many UTF-8
		// bytes.
		int size = readInt();
		byte[] ba = new byte[size];
		int i;
		for (i=0; i<size; i++) {
			ba[i] = readByte();
		}
		try {
			return new String(ba, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	
	/**
	 * Read a resource object file as string.
	 * @return string containing data
	 */
	public String readAsString() {
		// Reads length bytes from the current position, so it must be called before any other
		// read.
		byte[] ba = new byte[length];
		bb.get(ba);
		// Decoded with the platform default charset, unlike readString.
		return new String(ba);
	}
	
	
	
	/**
	 * Try to unallocate resource.
	 */
	public void close() {
		// Only drops the reference; the buffer is freed once nothing else holds it, and reads
		// after close throw NullPointerException.
		bb = null;
	}
}
