/*
 * Editable in-memory mesh made of vertex, triangle and edge objects. load reads a mesh file, turns
 * each vertex record into a MemoryVertex and each group of three indices into a MemoryTri that
 * references those vertices. createVertex gives each vertex an id equal to its list position, so
 * ids line up with file indices. recomputeNormals rebuilds vertex normals from the triangles.
 */
package com.telrafen.railroads2.mermaid.meshutils;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.ptypes.Vector;

public class MemoryMesh {

	private ArrayObject vertices;
	private ArrayObject tris;
	private ArrayObject edges;
	
	public MemoryMesh() {
		vertices = new ArrayObject();
		tris = new ArrayObject();
		edges = new ArrayObject();		
	}

	public void load(String path) {
		FileMesh fm = new FileMesh();
		fm.load(path);
		
		ArrayFloat floats = fm.getVertices();
		
		int vertexSize = fm.getVertexSize();
		
		for (int i = 0; i<fm.getVerticesNb(); i++) {
			// Only the first 8 floats of each record are read: position, normal, then uv. The
			// stride is the file's vertex size, so records must hold at least 8 floats, and any
			// extra floats are skipped.
			int offset = i * vertexSize;
			//::TODO:: make use of tangent and uv2
			float x = floats.get(offset + 0);
			float y = floats.get(offset + 1);
			float z = floats.get(offset + 2);
			float nx = floats.get(offset + 3);
			float ny = floats.get(offset + 4);
			float nz = floats.get(offset + 5);
			float u = floats.get(offset + 6);
			float v = floats.get(offset + 7);
			
			createVertex(x, y, z, nx, ny, nz, u, v);
		}
		
		ArrayShort shorts = fm.getIndices();
		
		// Integer division ignores trailing indices that do not make a full triangle.
		for (int i = 0; i<fm.getIndicesNb() / 3; i++) {
			int offset = i * 3;
			short i1 = shorts.get(offset + 0);
			short i2 = shorts.get(offset + 1);
			short i3 = shorts.get(offset + 2);
			
			// Indices are resolved by list position through getVertex.
			MemoryVertex v1 = getVertex(i1);
			MemoryVertex v2 = getVertex(i2);
			MemoryVertex v3 = getVertex(i3);
			
			createTri(v1, v2, v3);
		}		
	}
	
	public MemoryVertex createVertex(float x, float y, float z, float nx, float ny, float nz, float u, float v) {
		// The id is the list size before adding, so the first vertex gets 0.
		MemoryVertex mv = new MemoryVertex(vertices.size(), x, y, z, nx, ny, nz, u, v);
		vertices.add(mv);
		return mv;
	}

	public MemoryVertex createVertex(Vector vector, Vector normal, float u, float v) {
		MemoryVertex mv = new MemoryVertex(vertices.size(), vector.x(), vector.y(), vector.z(), normal.x(), normal.y(), normal.z(), u, v);
		vertices.add(mv);
		return mv;
	}
	
	public MemoryTri createTri(MemoryVertex v1, MemoryVertex v2, MemoryVertex v3) {
		MemoryTri tri = new MemoryTri(v1, v2, v3);
		tris.add(tri);
		return tri;
	}
	
	public MemoryEdge createEdge(MemoryVertex v1, MemoryVertex v2) {
		MemoryEdge me = new MemoryEdge(v1, v2);
		edges.add(me);
		return me;
	}
	
	public int getVerticesNb() {
		return vertices.size();
	}
	
	public MemoryVertex getVertex(int v) {
		return (MemoryVertex)vertices.get(v);
	}
	
	public int getTrisNb() {
		return tris.size();
	}
	
	public MemoryTri getTri(int t) {
		return (MemoryTri)tris.get(t);
	}
	
	public int getEdgesNb() {
		return edges.size();
	}
	
	public MemoryEdge getEdge(int e) {
		return (MemoryEdge)edges.get(e);
	}
	
	public void recomputeNormals() {
		//compute normals at face level
		//::TODO:: use static vectors instead
		Vector n = new Vector();
		Vector v = new Vector();
		Vector w = new Vector();
		
		for (int i = 0; i<vertices.size(); i++) {
			MemoryVertex mv = (MemoryVertex)vertices.get(i);
			// Normals are cleared first because the triangle loop below sums into them.
			mv.getNormal().set(0, 0, 0, 0);
		}
		
		for (int i = 0; i<tris.size(); i++) {
			MemoryTri tri = (MemoryTri)tris.get(i);

			// Each face normal is unit length when added, so every adjacent triangle counts
			// equally, whatever its area.
			tri.computeNormal(n, v, w);
			
			tri.getV1().getNormal().add(n);
			tri.getV2().getNormal().add(n);
			tri.getV3().getNormal().add(n);
		}
		
		for (int i = 0; i<vertices.size(); i++) {
			MemoryVertex mv = (MemoryVertex)vertices.get(i);
			// Normalizing the sum gives the averaged direction; a vertex in no triangle still
			// holds the zero vector set above.
			mv.getNormal().normalize();
		}
		
	}
}
