/*
 * Reads one binary mesh resource: a short vertex size in floats, an int vertex count, an int index
 * count, then the vertex floats and the 16-bit indices, in that order. The sizes it reports are in
 * bytes, 4 per float and 2 per index, as the buffer managers expect. unload drops both arrays but
 * keeps the counts, so the size getters still work.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;

public class FileMesh {

	private int vertexSize;
	private int verticesNb;
	private int indicesNb;
	private ArrayFloat vertices;
	private ArrayShort indices;
	

	public void load(String path) {
		PResource prf = PResourceManager.getResource(path);
		
		vertexSize = prf.readShort();			
		verticesNb = prf.readInt();			
		indicesNb = prf.readInt();			

		vertices = new ArrayFloat(verticesNb * vertexSize);
		prf.readFloats(vertices, verticesNb * vertexSize);
		
		indices = new ArrayShort(indicesNb);
		prf.readShorts(indices, indicesNb);
		
		prf.close();
	}
	
	public void unload() {
		this.vertices = null;
		this.indices = null;
	}
	
	public int getVertexSize() {
		return vertexSize;
	}
	
	public int getVerticesNb() {
		return verticesNb;
	}
	
	public int getIndicesNb() {
		return indicesNb;
	}

	public ArrayFloat getVertices() {
		return vertices;
	}
	
	public ArrayShort getIndices() {
		return indices;
	}

	public int getVbSize() {
		// Example: 8 floats per vertex and 100 vertices give 3200 bytes.
		return vertexSize * verticesNb * 4;
	}
	
	public int getIbSize() {
		return indicesNb * 2;
	}
}
