/*
 * Scatters pines in a disc and bakes them into one shared vertex and index buffer, so the whole
 * group draws with a single call. The constructor picks spaced positions plus per-slot scales and
 * rotations. build draws random templates, sums their buffer sizes, allocates the buffer managers,
 * then writes each template's vertices into them with its slot's transform and records the index
 * count for the mesh. drawPine binds both buffers and draws that mesh, so build must have run
 * first.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.noise.UniformNoise;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class PineGroup {

	/**
	 * Radius of the disc around the group origin in which candidate pine positions are sampled.
	 */
	private static final float radius = 6f;
	/**
	 * Minimum spacing: a candidate closer than this to any accepted position is dropped.
	 */
	private static final float rockRadius = 3f;
	
	private ArrayObject templatesPines;
	private ArrayObject templates;
	private ArrayObject positions;
	private ArrayFloat scales;
	private ArrayFloat rotates;
	
	/**
	 * Buffer sizes summed over the chosen templates, used to size the managers allocated in build.
	 */
	private int vbSizePine;
	private int ibSizePine;
	/**
	 * Floats per vertex, overwritten by each added template, so all templates must share one
	 * layout; the bake loop reads eight floats per vertex.
	 */
	private int vertexSizePine;

	/**
	 * Total indices of all baked templates, handed to the mesh as its draw count.
	 */
	private int indicesNbPine;
	
	private VertexBufferManager vbm;
	private IndexBufferManager ibm;
	private Mesh meshPine;	
	
	public PineGroup(ArrayObject templatesPines) {
		this.templatesPines = templatesPines;
		
		this.templates = new ArrayObject();
		
		positions = new ArrayObject();
		// Up to 1000 attempts; the number that pass the spacing test caps how many templates build
		// keeps.
		for (int i = 0 ; i < 1000 ; i++) {
			float a = UniformNoise.noise() * 6.2831855f;
			// The square root spreads points evenly over the disc area instead of bunching them at
			// the centre; noise 0.25 gives r = 0.5 * 6 = 3.
			float r = PMath.sqrt(UniformNoise.noise()) * radius;
			float x = PMath.cos(a) * r;
			float y = PMath.sin(a) * r;
			Vector position = new Vector();
			position.x(x);
			position.z(y);
			boolean add = true;
			for (int j = 0 ; j < positions.size() ;j++) {
				if (Vector.distance((Vector)positions.get(j), position) < rockRadius) {
					add = false;
					break;
				}
			}
			if (add) positions.add(position);
		}	
		
		// One scale and one rotation per slot, read at the same index as positions in build.
		scales = new ArrayFloat(100);
		for (int i = 0 ; i < 100 ;i++) {
			scales.set(i, Random.randomFloat(0.7f,1f));
		}
		
		rotates = new ArrayFloat(100);
		for (int i = 0 ; i < 100 ; i++) {
			rotates.set(i, Random.randomFloat(0f, 360f));
		}
	}
	
	private void addTemplate(TemplatePine templateSapling) {
		// Templates beyond the number of accepted positions are ignored, so extra requested pines
		// add nothing.
		if (templates.size() < positions.size()) {
			vbSizePine += templateSapling.getVbSizePine();
			ibSizePine += templateSapling.getIbSizePine();
			vertexSizePine = templateSapling.getVertexSizePine();

			templates.add(templateSapling);
		}
	}

	private void addVerticesPine(TemplatePine templatePine, Vector position, float scale, float rotate) {
		Matrix M = new Matrix();
		Matrix T = new Matrix();
		Matrix Mx = new Matrix();
		Matrix Ry = new Matrix();
		Matrix RyT = new Matrix();
		
		Vector posIn = new Vector();
		Vector posOut = new Vector();
		
		T.setTranslate(position.x(), position.y(), position.z());
		Mx.setScale(scale, scale, scale);
		Ry.setRotate(rotate, 0,1,0);
		// M = T · Ry · S, so each vertex is scaled first, then turned about the y axis, then moved
		// to its slot.
		RyT.multiplyMM(T, Ry);
		M.multiplyMM(RyT, Mx);
						
		ArrayFloat verticesPines = templatePine.getVerticesPine();
		ArrayFloat newPines = new ArrayFloat(verticesPines.length());

		// transform positions (w = 1) and normals (w = 0); texture coordinates are copied as is
		for (int i = 0 ; i < verticesPines.length() / vertexSizePine ; i++) {
			float posx, posy, posz;
			float nx, ny, nz;
			float tx, tz;
			
			posx    = verticesPines.get(vertexSizePine * i + 0);
			posy    = verticesPines.get(vertexSizePine * i + 1);
			posz    = verticesPines.get(vertexSizePine * i + 2);
			nx      = verticesPines.get(vertexSizePine * i + 3);
			ny      = verticesPines.get(vertexSizePine * i + 4);
			nz      = verticesPines.get(vertexSizePine * i + 5);
			tx      = verticesPines.get(vertexSizePine * i + 6);
			tz      = verticesPines.get(vertexSizePine * i + 7);
			
			posIn.set(posx, posy, posz, 1);
			M.multiplyMV(posOut, posIn);		
						
			newPines.set(vertexSizePine * i + 0, posOut.x());
			newPines.set(vertexSizePine * i + 1, posOut.y());
			newPines.set(vertexSizePine * i + 2, posOut.z());
						
			// w = 0 drops the translation, so normals are only rotated and uniformly scaled.
			posIn.set(nx, ny, nz, 0);
			M.multiplyMV(posOut, posIn);

			newPines.set(vertexSizePine * i + 3, posOut.x());
			newPines.set(vertexSizePine * i + 4, posOut.y());
			newPines.set(vertexSizePine * i + 5, posOut.z());
			
			newPines.set(vertexSizePine * i + 6, tx);
			newPines.set(vertexSizePine * i + 7, tz);
		}	
		
		int p = vbm.add(newPines);
		// p is treated as a byte offset: dividing by the stride (vertexSizePine floats of 4 bytes)
		// gives this copy's first vertex index; with 8 floats and p = 3200, ib = 100, which
		// ibm.add pairs with the template's indices.
		int ib = p / (vertexSizePine*4);		
		ibm.add(templatePine.getIndicesPine(), ib);
		indicesNbPine += templatePine.getIndicesNbPine();
	}
	
	public void build(ResourcePool pool, int nb) {
		for (int i = 0 ; i < nb ;i++) {
			int temp = Random.randomInt(0, templatesPines.size() - 1);
			addTemplate((TemplatePine)templatesPines.get(temp));
		}
		
		// Managers are allocated only after all templates are chosen, since their sizes come from
		// the sums built in addTemplate.
		vbm = new VertexBufferManager(pool, vbSizePine, vertexSizePine);
		ibm = new IndexBufferManager(pool, ibSizePine);
					
		for (int i = 0 ; i < templates.size() ;i++) {
			addVerticesPine((TemplatePine)templates.get(i), (Vector)positions.get(i), scales.get(i), rotates.get(i));
		}
		
		meshPine = new Mesh(indicesNbPine, 0);
		
		// Attribute sizes 3 + 3 + 2 match the eight floats written per vertex in addVerticesPine.
		vbm.addVertexAttribute(0, 3); //pos
		vbm.addVertexAttribute(1, 3); //nor
		vbm.addVertexAttribute(2, 2); //tex
		
		// Placement data is released once baked; a later build would find no positions and add no
		// templates.
		positions.clear();
		scales = null;
		templates.clear();
	}
	
	public void drawPine(RenderAPI render) {
		ibm.bind();
		vbm.bind();
		meshPine.draw(render);
	}

}
