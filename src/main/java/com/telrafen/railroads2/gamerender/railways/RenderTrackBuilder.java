/*
 * Prepares a preview strip of 21 quads bent along a path, as 22 bone matrices plus colour and
 * validity settings for ShaderTrackBuilder. Each set overload fills the bones from a different
 * source: a curve sampled from start, a straight segment turned by a given rotation, or a plain
 * straight segment. render uploads bones and settings and issues a draw of 126 vertices without a
 * mesh. All overloads reuse the same field vectors and matrices as scratch, so two calls must not
 * run at once on one instance.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTrackBuilder;
import com.telrafen.railroads2.tools.Curve;

public class RenderTrackBuilder implements SwappingQueueFactory {
	
	private int nbQuads = 21;
	
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector up = new Vector();
	private Vector side = new Vector();
	
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix pivot = new Matrix();
	private Matrix pivotInvert = new Matrix();
	private Matrix bone = new Matrix();
	private Matrix temp = new Matrix();
	
	private float start;
	private float segmentLength;
	private float minInvalidity;
	private float maxInvalidity;
	private Vector mainColor = new Vector();
	private Vector invalidColor = new Vector();
	
	/**
	 * One bone per quad edge: 21 quads need 22.
	 */
	private MatrixArray bones = new MatrixArray(nbQuads + 1);

	@Override
	public Object makeSQObject() {
		return new RenderTrackBuilder();
	}
	
	/**
	 * Written only by the rotation overload: the start point after rotation.
	 */
	private Vector startVector = new Vector();
	
	public void set(Curve curve, float start, float segmentLength, float minInvalidity, float maxInvalidity, Vector mainColor, Vector invalidColor) {

		this.minInvalidity = minInvalidity;
		this.maxInvalidity = maxInvalidity;
		this.mainColor.set(mainColor);
		this.invalidColor.set(invalidColor);
		this.start = start;
		this.segmentLength = segmentLength;
		
		for (int i = 0; i < nbQuads + 1; i++) {
		
			// Samples 22 evenly spaced curve parameters from start to start + segmentLength; start
			// 0 with segmentLength 42 gives 0, 2, 4 and so on up to 42.
			curve.get(pos, dir, start + (i * segmentLength / nbQuads));

			// up is reset every pass because it is overwritten below: side = up × dir, then up =
			// dir × side, giving a frame perpendicular to dir. A vertical dir makes side zero.
			up.set(0, 1, 0, 1);
			side.cross(up, dir);
			side.normalize();
			up.cross(dir, side);

			rotation.setLookAt(dir, side, up);
			// The -i on z cancels pivot's +i, so the two translations together place the bone at
			// pos.
			translation.setTranslate(pos.x(), pos.y(), pos.z()-i);

			pivot.setTranslate(0, 0, i);
			pivotInvert.invert(pivot);
			
			// pivot and pivotInvert surround the rotation so it turns about local z = i instead of
			// the origin; the product becomes bone i.
			bone.multiplyMM(translation, pivot);
			temp.multiplyMM(bone, rotation);
			bone.multiplyMM(temp, pivotInvert);

			bones.loadMatrix(i, bone);
		}
	}
	
	/**
	 * Straight segment from startPoint to endPoint, with both the direction and the start passed
	 * through the given rotation. The parameter rotation hides the field, so the loop writes its
	 * frames to this.rotation. minInvalidity and maxInvalidity keep earlier values, and
	 * invalidColor equals mainColor.
	 */
	public void set(Matrix rotation, Vector startPoint, Vector endPoint, Vector mainColor) {
		
		this.mainColor.set(mainColor);
		this.invalidColor.set(mainColor);
		this.start = 0;

		pos.substract(endPoint, startPoint);
		// w = 0 makes pos a pure direction, so multiplyMV applies only the rotation part of the
		// matrix to it.
		pos.w(0);
		segmentLength = pos.length();
		pos.normalize();
		
		rotation.multiplyMV(dir, pos);
		rotation.multiplyMV(startVector, startPoint);
		
		for (int i = 0; i < nbQuads + 1; i++) {
			
			// Point i is startVector + dir · segmentLength · i / 21; for a length of 42,
			// consecutive points lie 2 units apart.
			pos.addMulti2(startVector, dir, segmentLength * i / (float) nbQuads);

			up.set(0, 1, 0, 1);
			side.cross(up, dir);
			side.normalize();
			up.cross(dir, side);

			this.rotation.setLookAt(dir, side, up);
			translation.setTranslate(pos.x(), pos.y(), pos.z()-i);

			pivot.setTranslate(0, 0, i);
			pivotInvert.invert(pivot);
			
			bone.multiplyMM(translation, pivot);
			temp.multiplyMM(bone, this.rotation);
			bone.multiplyMM(temp, pivotInvert);

			bones.loadMatrix(i, bone);
		}		
	}
	
	
	
	/**
	 * Same straight segment in untransformed coordinates, with startPoint as the first point and
	 * the same colour handling.
	 */
	public void set(Vector startPoint, Vector endPoint, Vector mainColor) {
		
		this.mainColor.set(mainColor);
		this.invalidColor.set(mainColor);
		this.start = 0;

		dir.substract(endPoint, startPoint);
		segmentLength = dir.length();
		dir.normalize();
		
		for (int i = 0; i < nbQuads + 1; i++) {
			
			pos.addMulti2(startPoint, dir, segmentLength * i / (float) nbQuads);

			up.set(0, 1, 0, 1);
			side.cross(up, dir);
			side.normalize();
			up.cross(dir, side);

			rotation.setLookAt(dir, side, up);
			translation.setTranslate(pos.x(), pos.y(), pos.z()-i);

			pivot.setTranslate(0, 0, i);
			pivotInvert.invert(pivot);
			
			bone.multiplyMM(translation, pivot);
			temp.multiplyMM(bone, rotation);
			bone.multiplyMM(temp, pivotInvert);

			bones.loadMatrix(i, bone);
		}		
	}
	
	public void render(RenderAPI context, ShaderTrackBuilder shader) {
			   
		shader.setBoneMatrices(bones);
		// The factor divides by the number of quads (21), matching the bone spacing. For
		// example, a length of 21 gives 1.
		shader.setFactor(segmentLength / (float)nbQuads);
		shader.setInvalidColor(invalidColor);
		shader.setMainColor(mainColor);
		shader.setMin(minInvalidity);
		shader.setMax(maxInvalidity);
		shader.setStart(start);
		
		// Six vertices per quad, two triangles, gives 126 for 21 quads; no mesh is drawn, so the
		// vertex count alone sizes the call.
		context.drawTriangles(nbQuads * 6, 0);
	}
}
