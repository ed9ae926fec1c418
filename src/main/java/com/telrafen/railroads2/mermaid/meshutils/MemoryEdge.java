/*
 * An edge as two vertex references, created and listed by MemoryMesh.createEdge.
 */
package com.telrafen.railroads2.mermaid.meshutils;

public class MemoryEdge {

	private MemoryVertex v1;
	private MemoryVertex v2;
	
	public MemoryEdge(MemoryVertex v1, MemoryVertex v2) {
		this.v1 = v1;
		this.v2 = v2;
	}
	
	public MemoryVertex getV1() {
		return v1;
	}
	
	public MemoryVertex getV2() {
		return v2;
	}
	
}
