/*
 * Loads a tree model as two meshes, leaves and trunk, from files sharing one path prefix, and
 * exposes each mesh's vertices, indices and size figures so a caller can size buffers and copy the
 * geometry once per tree.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;

public class TemplateTree {

	private FileMesh fileMeshLeaves;
	private FileMesh fileMeshTrunk;

	
	/**
	 * Both meshes load here at once, so a root of "models/oak" reads "models/oak_leaves.me" and
	 * "models/oak_trunk.me"; every getter below only returns what those two loads produced.
	 */
	public TemplateTree(String root) {
	
		fileMeshLeaves = new FileMesh();
		fileMeshLeaves.load(root + "_leaves.me");
		
		fileMeshTrunk = new FileMesh();
		fileMeshTrunk.load(root + "_trunk.me");
	}

	public ArrayFloat getVerticesLeaves() {
		return fileMeshLeaves.getVertices();
	}
	
	public ArrayShort getIndicesLeaves() {
		return fileMeshLeaves.getIndices();
	}
	
	public int getVertexSizeLeaves() {
		return fileMeshLeaves.getVertexSize();
	}
	
	public int getIndicesNbLeaves() {
		return fileMeshLeaves.getIndicesNb();
	}
	
	public int getVbSizeLeaves() {
		return fileMeshLeaves.getVbSize();
	}
	
	public int getIbSizeLeaves() {
		return fileMeshLeaves.getIbSize();
	}
	
	public ArrayFloat getVerticesTrunk() {
		return fileMeshTrunk.getVertices();
	}
	
	public ArrayShort getIndicesTrunk() {
		return fileMeshTrunk.getIndices();
	}
	
	public int getVertexSizeTrunk() {
		return fileMeshTrunk.getVertexSize();
	}
	
	public int getIndicesNbTrunk() {
		return fileMeshTrunk.getIndicesNb();
	}
	
	public int getVbSizeTrunk() {
		return fileMeshTrunk.getVbSize();
	}
	
	public int getIbSizeTrunk() {
		return fileMeshTrunk.getIbSize();
	}
	
}
