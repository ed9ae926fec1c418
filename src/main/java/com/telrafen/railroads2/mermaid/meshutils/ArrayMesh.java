/*
 * Packs several mesh files into one shared vertex buffer and one shared index buffer. Each load
 * reads a file, adds its byte sizes to running totals and returns a Mesh whose offset is still 0.
 * build must run after all loads: it allocates both buffers at the summed sizes, copies each file
 * in, sets each Mesh's index offset and drops the file data. bind then makes both buffers current
 * for drawing the returned Meshes.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class ArrayMesh {

	private ArrayObject meshes;
	private ArrayObject fileMeshes;
	
	private VertexBufferManager vertexBuffer;
	private IndexBufferManager indexBuffer;
	
	private int vbSize;
	private int ibSize;
	
	private int vertexSize;
	
	private boolean locations;
	private boolean normals;
	private boolean tangents;
	private boolean uvs;
	private boolean uvs2;
	
	public ArrayMesh(boolean locations, boolean normals, boolean tangents, boolean uvs, boolean uvs2) {
		this.meshes = new ArrayObject();
		this.fileMeshes = new ArrayObject();
		
		this.locations = locations;
		this.normals = normals;
		this.tangents = tangents;
		this.uvs = uvs;
		this.uvs2 = uvs2;
		
	}
	
	public int getVbSize() {
		return vbSize;
	}
	
	public Mesh load(String path) {
		FileMesh fm = new FileMesh();
		fm.load(path);
		
		fileMeshes.add(fm);
		
		vbSize += fm.getVbSize();
		ibSize += fm.getIbSize();
		
		// Overwritten on each load, so every file must share the last file's vertex size in floats
		// for the buffer layout to match.
		vertexSize = fm.getVertexSize();
		
		Mesh m = new Mesh(fm.getIndicesNb(), 0);
		meshes.add(m);
		
		return m;
	}
	
	public FileMesh getFileMesh(int i) {
		return (FileMesh)fileMeshes.get(i);
	}
	
	public void build(ResourcePool pool) {
		vertexBuffer = new VertexBufferManager(pool, vbSize, vertexSize);

		int offset = 0;
		// Locations are numbered over the enabled flags only, in this fixed order, so with normals
		// off the tangents take location 1.
		if (locations) {vertexBuffer.addVertexAttribute(offset++, 3);};
		if (normals) {vertexBuffer.addVertexAttribute(offset++, 3);};
		if (tangents) {vertexBuffer.addVertexAttribute(offset++, 3);};
		if (uvs) {vertexBuffer.addVertexAttribute(offset++, 2);};
		if (uvs2) {vertexBuffer.addVertexAttribute(offset, 2);};

		indexBuffer = new IndexBufferManager(pool, ibSize);
		
		for (int i = 0; i<fileMeshes.size() ; i++) {
			FileMesh fm = (FileMesh)fileMeshes.get(i);
			int vertexOffset = vertexBuffer.add(fm.getVertices());
			// The byte offset divided by the bytes per vertex gives this file's first vertex
			// number; e.g. 8 floats per vertex and offset 640 give 20, which is added to each of
			// its indices.
			int indexOffset = indexBuffer.add(fm.getIndices(), vertexOffset / (vertexSize * 4));

			((Mesh)meshes.get(i)).setOffset(indexOffset);
			
			fm.unload();
		}

		// After clearing, getFileMesh finds nothing and a second build copies nothing; the Mesh
		// objects live on through the references load returned.
		fileMeshes.clear();
		meshes.clear();
	}
	
	public void bind() {
		vertexBuffer.bind();
		indexBuffer.bind();
	}

}
