/*
 * Sweeps a cross-section path along a spine path to build a triangle mesh. For each spine point,
 * getTransformMatrix places every shape point with a frame made of a translation to that point, a
 * rotation facing the local direction and an x scale taken from the scales path; the placed points
 * form one ring of vertices. weave joins each ring to the one before it. With capEnd set, each end
 * ring is also closed by a fan of triangles. Scratch vectors and matrices are fields reused across
 * calls.
 */
package com.telrafen.railroads2.tools;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryVertex;
import com.telrafen.railroads2.mermaid.noise.SimplexNoise;

public class Extruder {
	/**
	 * Scratch values are overwritten on every call; getExtrudeMatrix returns m itself, so its
	 * matrix holds only until the next call.
	 */
	private Vector temp1 = new Vector();
	private Vector temp2 = new Vector();
	private Vector forward = new Vector();
	private Vector side = new Vector();
	private Vector up = new Vector();
	private Matrix translate = new Matrix();
	private Matrix rotate = new Matrix();
	private Matrix m = new Matrix();
	private SimplexNoise noise = new SimplexNoise();
	
	public Extruder() {
		
	}
	
	/**
	 * Vertices are created ring by ring, n = shape.getPointsNb() per spine point, so ring i
	 * occupies indices i*n to i*n+n-1; capping depends on this layout. scales needs at least as
	 * many points as spine, because point i is read for ring i.
	 */
	public MemoryMesh extrudePath(Path shape, Path spine, Path scales,
			Vector startForward, Vector endForward, boolean capEnd) {
		Vector position = new Vector();
		Vector normal = new Vector(0, 1, 0, 0);
		MemoryMesh mesh = new MemoryMesh();
		
		ArrayObject currentRing = new ArrayObject();
		ArrayObject previousRing = new ArrayObject();
		
		// Distance walked along the spine so far; spine points (0,0,0), (0,0,3), (0,0,7) give 0, 3
		// and 7.
		float currentHeight = 0;
		for (int i = 0; i < spine.getPointsNb(); i++) {
			if (i != 0) {
				Vector previous = spine.getPoint(i - 1);
				Vector current = spine.getPoint(i);
				temp1.substract(current, previous);
				currentHeight += temp1.length();
			}
			
			// Texture coordinates along the spine are scaled by the shape length
			float heightu = currentHeight / shape.getLength();
			// Restarts at zero for every ring, so each ring gets the same v coordinates.
			float shapeHeight = 0;
			
			Matrix extrudeMatrix = getTransformMatrix(spine, scales, i,
					 startForward, endForward);
			
			for (int j = 0; j < shape.getPointsNb(); j++) {
				Vector shapeCurPos = shape.getPoint(j);
				
				if (j != 0) {
					Vector shapePrev = shape.getPoint(j - 1);
					Vector shapeCur = shape.getPoint(j);
					temp1.substract(shapeCur, shapePrev);
					shapeHeight += temp1.length();
				}
				
				// Runs from 0 at the first shape point to 1 at the last, since the shape's length
				// is the sum of the same edges; edges of 1 and 3 give 0, 0.25 and 1.
				float heightv = shapeHeight / shape.getLength();
				
				extrudeMatrix.multiplyMV(position, shapeCurPos);
				
				MemoryVertex vertex = mesh.createVertex(position, normal,
						heightv, heightu);
				currentRing.add(vertex);
			}
			
			// The first ring has nothing to join to, so triangles start with the second spine
			// point.
			if (previousRing.size() != 0) {
				weave(mesh, previousRing, currentRing);
			}
			
			// Reuse the old ring's storage for the next ring
			ArrayObject swap = previousRing;
			// Only the list is emptied; its vertices stay in the mesh.
			swap.clear();
			previousRing = currentRing;
			currentRing = swap;
		}
		
		if (capEnd) {
			// Despite its name, this is the index of the first vertex of the last ring; 5 rings of
			// 4 points give 20 vertices, so the last ring starts at 16. It must be read before
			// centerA is added, or the count would be off by one.
			int lastRingCenter = mesh.getVerticesNb() - shape.getPointsNb();
			MemoryVertex left = mesh.getVertex(0);
			MemoryVertex right = mesh.getVertex(shape.getPointsNb() - 1);
			
			// The cap center is the midpoint of the ring's first and last vertices, not an average
			// of the whole ring.
			Vector center1 = new Vector();
			center1.add(left.getVector(), right.getVector());
			center1.multiply(0.5f);
			MemoryVertex centerA = mesh.createVertex(center1,
					new Vector(1, 0, 0, 0), 0, 0);
			
			for (int i = 0; i < shape.getPointsNb() - 1; i++) {
				MemoryVertex vertexA = mesh.getVertex(i);
				MemoryVertex vertexB = mesh.getVertex(i + 1);
				
				// Each fan triangle is added in both windings, so the cap faces both ways.
				mesh.createTri(centerA, vertexA, vertexB);
				mesh.createTri(centerA, vertexB, vertexA);
			}
			
			MemoryVertex left2 = mesh.getVertex(lastRingCenter);
			MemoryVertex right2 = mesh.getVertex(lastRingCenter + shape.getPointsNb() - 1);
			
			Vector center2 = new Vector();
			center2.add(left2.getVector(), right2.getVector());
			center2.multiply(0.5f);
			MemoryVertex centerB = mesh.createVertex(center2,
					new Vector(1, 0, 0, 0), 0, 0);
			
			for (int i = 0; i < shape.getPointsNb() - 1; i++) {
				MemoryVertex vertexA = mesh.getVertex(lastRingCenter + i);
				MemoryVertex vertexB = mesh.getVertex(lastRingCenter + i + 1);
				
				mesh.createTri(centerB, vertexA, vertexB);
				mesh.createTri(centerB, vertexB, vertexA);
			}
		}
		
		return mesh;
	}
	
	/**
	 * Builds an orthonormal frame: forward comes from startForward or endForward at the ends, and
	 * elsewhere from the sum of the normalized incoming and outgoing edges, so the ring bisects
	 * the bend; edges along +x then +z give forward (1,0,1)/√2. side is world up crossed with
	 * forward, and up is recomputed from forward and side, so forward must not be parallel to
	 * (0,1,0).
	 */
	private Matrix getExtrudeMatrix(Path spine, int i, Vector startForward,
			Vector endForward) {
		// Position
		Vector center = spine.getPoint(i);
		
		// Tested before the last-point case, so a single-point spine uses startForward.
		if (i == 0) {
			forward.set(startForward);
			forward.normalize();
			up.set(0, 1, 0, 0);
			side.cross(up, forward);
			side.normalize();
			up.cross(forward, side);
			up.normalize();
			rotate.setLookAt(forward, side, up);
			
		} else if (i == spine.getPointsNb() - 1) {
			forward.set(endForward);
			forward.normalize();
			up.set(0, 1, 0, 0);
			side.cross(up, forward);
			side.normalize();
			up.cross(forward, side);
			up.normalize();
			rotate.setLookAt(forward, side, up);
			
		} else {
			// Forwards
			Vector previous = spine.getPoint(i - 1);
			Vector next = spine.getPoint(i + 1);
			
			temp1.substract(center, previous);
			temp2.substract(next, center);
			
			temp1.normalize();
			temp2.normalize();
			forward.add(temp1, temp2);
			forward.normalize();
			
			up.set(0, 1, 0, 0);
			side.cross(up, forward);
			side.normalize();
			up.cross(forward, side);
			up.normalize();
			
			rotate.setLookAt(forward, side, up);
		}
		
		translate.setTranslate(center);

		m.multiplyMM(translate, rotate);
		
		return m;
	}
	
	/**
	 * Returns a new matrix each time, so the result is not overwritten by later calls, unlike the
	 * frame from getExtrudeMatrix. Only the x component of scales point i is used; the other two
	 * axes keep a scale of 1.
	 */
	public Matrix getTransformMatrix(Path spine, Path scales, int i,
			Vector startForward, Vector endForward) {		
		Matrix extrudeMatrix = getExtrudeMatrix(spine, i, startForward, endForward);
		
		Matrix scale = new Matrix();
		scale.scale(scales.getPoint(i).x(), 1, 1);
		
		Matrix result = new Matrix();
		result.multiplyMM(extrudeMatrix, scale);
		return result;
	}
	
	/**
	 * Splits each quad between points j and j+1 of two rings into two triangles. Both rings must
	 * have the same size. The loop stops before the last point, so the last point is never joined
	 * back to the first.
	 */
	private void weave(MemoryMesh mesh, ArrayObject previous,
			ArrayObject current) {
		for (int i = 0; i < previous.size() - 1; i++) {
			MemoryVertex previous1 = (MemoryVertex) previous.get(i);
			MemoryVertex previous2 = (MemoryVertex) previous.get(i + 1);
			
			MemoryVertex current1 = (MemoryVertex) current.get(i);
			MemoryVertex current2 = (MemoryVertex) current.get(i + 1);
			
			mesh.createTri(previous1, current1, previous2);
			mesh.createTri(previous2, current1, current2);
		}
	}
}
