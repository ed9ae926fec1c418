/*
 * Holds where one entry sits in the asset package: its byte offset, uncompressed length and
 * compressed length, as read from the asset index.
 */
package com.telrafen.pmermaid.filesystem;

/**
 * Store resource information in package index.
 */
public class PResourceIndex {

	private int pos;
	private int length;
	/**
	 * A negative value means the entry is stored raw; zero or more means that many bytes are
	 * inflated into length bytes.
	 */
	private int compressedLength;
	
	
	PResourceIndex(int pos, int length, int compressedLength) {
		this.pos = pos;
		this.length = length;
		this.compressedLength = compressedLength;
	}
	
	
	public int getPos() {
		return pos;
	}
	
	public int getLength() {
		return length;
	}
	
	public int getCompressedLength() {
		return compressedLength;
	}
}
