/*
 * Holds one queued entry for the reflection pass. Unlike the other entries, it builds its own 22
 * bone matrices from a curve instead of taking them ready-made, then uploads them to the shader
 * before drawing its mesh.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderTrackReflection;
import com.telrafen.railroads2.tools.Curve;

public class RenderTrackReflection implements SwappingQueueFactory {
	
	
	private Mesh mesh;
	
	
	private Matrix rotation = new Matrix();
	private Matrix translation = new Matrix();
	private Matrix pivot = new Matrix();
	private Matrix pivotInvert = new Matrix();
	private Matrix temp = new Matrix();
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	private Vector up = new Vector();
	private Vector side = new Vector();
	private Matrix bone = new Matrix();
	private int nbPoints;
	private MatrixArray bones;
	

	/**
	 * Constructeur
	 */
	public RenderTrackReflection() {
		nbPoints = 22;
		bones = new MatrixArray(nbPoints);
	}
	
	
	/**
	 * Création d'un objet
	 */
	public Object makeSQObject() {
		return new RenderTrackReflection();
	}
	
	
	/**
	 * Copie des informations de classe
	 */
	public void set(Mesh mesh, Curve curve) {
		this.mesh = mesh;
		
		float length = curve.getLength();
		float next;
		
		for (int index = 0; index < nbPoints; index++) {
			// Samples are evenly spaced and include both ends: for a curve of length 42, index 0
			// is at 0, index 1 at 2, and index 21 at 42.
			next = length * index / (nbPoints - 1);
			
			curve.get(pos, dir, next);	
			
			// Starts from world up, takes side perpendicular to it and to the tangent, then
			// recomputes up from dir and side so the three axes are mutually perpendicular.
			up.set(0.0f, 1.0f, 0.0f, 1.0f);
			side.cross(up, dir);
			side.normalize();
			up.cross(dir, side);
			
			rotation.setLookAt(dir, side, up);
			// translation times pivot cancels the index terms and leaves a translation to pos. The
			// bone is therefore T(pos)·R·T(0,0,-index): a vertex at z = index is moved to the
			// origin, rotated into the curve frame, and placed at the sampled point.
			translation.setTranslate(pos.x(), pos.y(), pos.z() - index);
			pivot.setTranslate(0, 0, index);
			pivotInvert.invert(pivot);
			
			bone.multiplyMM(translation, pivot);
			temp.multiplyMM(bone, rotation);
			bone.multiplyMM(temp, pivotInvert);
			
			bones.loadMatrix(index, bone);			
		}
	}
	
	
	/**
	 * Rendu
	 */
	public void render(RenderAPI renderAPI, ShaderTrackReflection shader) {
		shader.setBoneMatrices(bones);
		mesh.draw(renderAPI);
	}
}
