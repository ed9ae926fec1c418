/*
 * Builds one batched leaves mesh and one batched trunk mesh for a small cluster of trees, then
 * draws them. The constructor scatters spaced positions over a disc and draws per-slot scales and
 * rotations. build picks random templates, sizes the buffers from their totals, bakes each tree's
 * transformed vertices into them and registers the vertex layout. The draw methods need build to
 * have run first, since the buffer managers and meshes stay null until then.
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

public class TreeGroup {

	/**
	 * Radius of the disc the trees are scattered over, and minimum distance kept between any two
	 * tree positions.
	 */
	private static final float radius = 6.0f;// en m
	private static final float treeRadius = 3.0f;// en m
	
	private ArrayObject templatesTree;
	
	// For building
	private ArrayObject templates;
	/**
	 * Placement data is matched to chosen templates by index: template i is placed at
	 * positions.get(i) with scales.get(i) and rotates.get(i).
	 */
	private ArrayObject positions;
	private ArrayFloat scales;
	private ArrayFloat rotates;
	
	/**
	 * Buffer sizes are summed over every chosen template, while the per-vertex sizes keep the
	 * value of the last template added, so the strides used when copying only hold if all
	 * templates share one vertex layout.
	 */
	private int vertexSizeLeaves;
	private int indicesNbLeaves;
	private int vbSizeLeaves;
	private int ibSizeLeaves;
	private int vertexSizeTrunk;
	private int indicesNbTrunk;
	private int vbSizeTrunk;
	private int ibSizeTrunk;
	
	private VertexBufferManager vbmLeaves;
	private IndexBufferManager ibmLeaves;
	private Mesh meshLeaves;
	private VertexBufferManager vbmTrunk;
	private IndexBufferManager ibmTrunk;
	private Mesh meshTrunk;
	
	
	public TreeGroup(ArrayObject templatesTree) {
		
		this.templatesTree = templatesTree;
		
		templates = new ArrayObject();
		positions = new ArrayObject();
		
		// Dart throwing: 1000 candidate points are tried, and each is kept only if no accepted
		// point lies closer than treeRadius, so the final count is random and bounded by how many
		// such spaced points fit in the disc.
		for (int i = 0; i < 1000; i++) {
			// random angle (2 * PI) and radius, uniform over the disc
			float a = UniformNoise.noise() * 6.2831855f;
			// The square root of the uniform value spreads points evenly over the disc's area
			// instead of bunching them near the centre; a noise of 0.25 gives r = 6 * 0.5 = 3 m.
			float r = radius * PMath.sqrt(UniformNoise.noise());
			
			float x = r * PMath.cos(a);
			float z = r * PMath.sin(a);
			
			Vector p = new Vector();
			p.x(x);
			p.z(z);
			
			// Checking if not to near of another tree
			boolean canPutTree = true;
			for (int j = 0; j < positions.size(); j++) {
				Vector tree = (Vector) positions.get(j);
				float distance = Vector.distance(tree, p);
				if (distance < treeRadius) {
					// not to near
					canPutTree = false;
					break;
				}
			}
			if (canPutTree == false) {
				continue;
			}
			
			positions.add(p);
		}
		
		// here positions are ok
		
		scales = new ArrayFloat(100);
		// Each of the 100 slots gets a scale between 0.7 and 1.0 and a Y rotation between 0 and
		// 360; build reads them by the same index as positions.
		for (int i = 0; i < scales.length(); i++) {
			scales.set(i, Random.randomFloat(0.7f, 1.0f));
		}
		
		rotates = new ArrayFloat(100);
		for (int i = 0; i < rotates.length(); i++) {
			rotates.set(i, Random.randomFloat(0.0f, 360.0f));
		}
		
	}
	
	
	/**
	 * Records a chosen template and grows the running buffer sizes. Once there are as many
	 * templates as accepted positions, further calls are ignored, so build may place fewer trees
	 * than the number it asks for.
	 */
	private void addTemplate(TemplateTree t) {
		
		if (templates.size() >= positions.size()) {
			return;
		}
		
		// Good size actualisation
		vbSizeLeaves += t.getVbSizeLeaves();
		ibSizeLeaves += t.getIbSizeLeaves();
		
		vbSizeTrunk += t.getVbSizeTrunk();
		ibSizeTrunk += t.getIbSizeTrunk();
		
		vertexSizeLeaves = t.getVertexSizeLeaves();
		vertexSizeTrunk = t.getVertexSizeTrunk();
		
		// adding template
		templates.add(t);
	}
	
	/**
	 * Copies one leaves template into the leaves buffers, transformed for one tree. Each vertex is
	 * read as 12 floats, matching the 3+3+2+4 attribute layout set in build: position, normal,
	 * texture coordinates, then tangent plus one extra value; texture coordinates are copied
	 * unchanged.
	 */
	private void addVerticesLeaves(TemplateTree t, Vector position, float scale, float rotateY) {
		
		Matrix position_scale = new Matrix();
		Matrix translate = new Matrix();
		Matrix scale_ = new Matrix();
		Matrix rotate = new Matrix();
		Matrix translationRotation = new Matrix();
		
		// rotation position and scale of a tree
		{
			Vector vertex = new Vector();
			Vector result = new Vector();
			
			translate.setTranslate(position.x(), position.y(), position.z());
			scale_.setScale(scale, scale, scale);
			rotate.setRotate(rotateY, 0.0f, 1.0f, 0.0f);
			translationRotation.multiplyMM(translate, rotate);
			position_scale.multiplyMM(translationRotation, scale_);
			
			ArrayFloat templateVertices = t.getVerticesLeaves();
			
			ArrayFloat vertices = new ArrayFloat(templateVertices.length());

			// now, get each vertex and transform it by the scale or position_scale Matrix
			for (int i = 0; i < (templateVertices.length() / vertexSizeLeaves); i++) {
				float xv = templateVertices.get((i * vertexSizeLeaves) + 0);
				float yv = templateVertices.get((i * vertexSizeLeaves) + 1);
				float zv = templateVertices.get((i * vertexSizeLeaves) + 2);
				float xn = templateVertices.get((i * vertexSizeLeaves) + 3);
				float yn = templateVertices.get((i * vertexSizeLeaves) + 4);
				float zn = templateVertices.get((i * vertexSizeLeaves) + 5);
				float tu = templateVertices.get((i * vertexSizeLeaves) + 6);
				float tv = templateVertices.get((i * vertexSizeLeaves) + 7);
				float xt = templateVertices.get((i * vertexSizeLeaves) + 8);
				float yt = templateVertices.get((i * vertexSizeLeaves) + 9);
				float zt = templateVertices.get((i * vertexSizeLeaves) + 10);
				float bf = templateVertices.get((i * vertexSizeLeaves) + 11);
				
				vertex.set(xv, yv, zv, 1.0f);
				scale_.multiplyMV(result, vertex);
				vertices.set((vertexSizeLeaves * i) + 0, result.x());
				vertices.set((vertexSizeLeaves * i) + 1, result.y());
				vertices.set((vertexSizeLeaves * i) + 2, result.z());
				
				vertex.set(xn, yn, zn, 1.0f);
				position_scale.multiplyMV(result, vertex);
				vertices.set((vertexSizeLeaves * i) + 3, result.x());
				vertices.set((vertexSizeLeaves * i) + 4, result.y());
				vertices.set((vertexSizeLeaves * i) + 5, result.z());
				
				vertices.set((vertexSizeLeaves * i) + 6, tu);
				vertices.set((vertexSizeLeaves * i) + 7, tv);
				
				vertex.set(xt, yt, zt, 1.0f);
				position_scale.multiplyMV(result, vertex);
				vertices.set((vertexSizeLeaves * i) + 8, result.x());
				vertices.set((vertexSizeLeaves * i) + 9, result.y());
				vertices.set((vertexSizeLeaves * i) + 10, result.z());
				
				// With w = 0 only the scale can apply, so the stored value is bf times the tree's
				// scale; for example 0.5 becomes 0.4 at scale 0.8.
				vertex.set(bf, bf, bf, 0.0f);
				scale_.multiplyMV(result, vertex);
				vertices.set((vertexSizeLeaves * i) + 11, result.x());
			}
			
			// now, sending data at buffers managers
			int offset = vbmLeaves.add(vertices);
			// The division treats the returned offset as bytes: at 12 floats per vertex an offset
			// of 960 gives 960 / 48 = 20, so the template's indices are shifted to start at vertex
			// 20.
			int firstVertex = offset / (vertexSizeLeaves * 4);//4bytes size in float
			ibmLeaves.add(t.getIndicesLeaves(), firstVertex);
			
			indicesNbLeaves += t.getIndicesNbLeaves();
		}
	}
	
	/**
	 * Same path as the leaves with an 8-float vertex of position, normal and texture coordinates,
	 * matching the 3+3+2 layout set in build. The position uses the full matrix with w = 1, while
	 * the normal uses w = 0, so translation is dropped and only rotation and scale apply.
	 */
	private void addVerticesTrunk(TemplateTree t, Vector position, float scale, float rotateY) {
		Matrix position_scale = new Matrix();
		Matrix translate = new Matrix();
		Matrix scale_ = new Matrix();
		Matrix rotate = new Matrix();
		Matrix translationRotation = new Matrix();
		
		// rotation position and scale of a tree
		{
			Vector vertex = new Vector();
			Vector result = new Vector();
			
			translate.setTranslate(position.x(), position.y(), position.z());
			scale_.setScale(scale, scale, scale);
			rotate.setRotate(rotateY, 0.0f, 1.0f, 0.0f);
			translationRotation.multiplyMM(translate, rotate);
			position_scale.multiplyMM(translationRotation, scale_);
			
			ArrayFloat templateVertices = t.getVerticesTrunk();
			
			ArrayFloat vertices = new ArrayFloat(templateVertices.length());

			// now, get each vertex and multiply it by position_scale Matrix
			for (int i = 0; i < (templateVertices.length() / vertexSizeTrunk); i++) {
				float xv = templateVertices.get((i * vertexSizeTrunk) + 0);
				float yv = templateVertices.get((i * vertexSizeTrunk) + 1);
				float zv = templateVertices.get((i * vertexSizeTrunk) + 2);
				float xn = templateVertices.get((i * vertexSizeTrunk) + 3);
				float yn = templateVertices.get((i * vertexSizeTrunk) + 4);
				float zn = templateVertices.get((i * vertexSizeTrunk) + 5);
				float tu = templateVertices.get((i * vertexSizeTrunk) + 6);
				float tv = templateVertices.get((i * vertexSizeTrunk) + 7);
				
				vertex.set(xv, yv, zv, 1.0f);
				position_scale.multiplyMV(result, vertex);
				vertices.set((vertexSizeTrunk * i) + 0, result.x());
				vertices.set((vertexSizeTrunk * i) + 1, result.y());
				vertices.set((vertexSizeTrunk * i) + 2, result.z());
				
				vertex.set(xn, yn, zn, 0.0f);
				position_scale.multiplyMV(result, vertex);
				vertices.set((vertexSizeTrunk * i) + 3, result.x());
				vertices.set((vertexSizeTrunk * i) + 4, result.y());
				vertices.set((vertexSizeTrunk * i) + 5, result.z());
				
				vertices.set((vertexSizeTrunk * i) + 6, tu);
				vertices.set((vertexSizeTrunk * i) + 7, tv);
			}
			
			// now, sending data at buffers managers
			int offset = vbmTrunk.add(vertices);
			int firstVertex = offset / (vertexSizeTrunk * 4);//4bytes size in float
			ibmTrunk.add(t.getIndicesTrunk(), firstVertex);
			
			indicesNbTrunk += t.getIndicesNbTrunk();
		}
	}
	
	/**
	 * Must run once before drawing. number sets how many random template picks are made, but
	 * addTemplate caps the trees at the count of accepted positions; sizes are summed first so
	 * each buffer manager is created with its final capacity before any vertices are added.
	 */
	public void build(ResourcePool resourcePool, int number) {
		
		// First, choose the trees templates randomly
		for (int i = 0; i < number; i++){
			int a = Random.randomInt(0, templatesTree.size() - 1);
			TemplateTree t = (TemplateTree) templatesTree.get(a);
			addTemplate(t);
		}
		
		
		// Good, now it is time to creating all vb and ibs
		vbmLeaves = new VertexBufferManager(resourcePool, vbSizeLeaves, vertexSizeLeaves);
		ibmLeaves = new IndexBufferManager(resourcePool, ibSizeLeaves);
		vbmTrunk = new VertexBufferManager(resourcePool, vbSizeTrunk, vertexSizeTrunk);
		ibmTrunk = new IndexBufferManager(resourcePool, ibSizeTrunk);
		
		// All sizes are ok. It is now time to fulling buffers
		for (int i = 0; i < templates.size(); i++) {
			TemplateTree t = (TemplateTree) templates.get(i);
			Vector position = (Vector) positions.get(i);
			float scale = scales.get(i);
			float rotate = rotates.get(i);
			
			addVerticesLeaves(t, position, scale, rotate);
			addVerticesTrunk(t, position, scale, rotate);
		}
		
		// Now, create meshes
		meshLeaves = new Mesh(indicesNbLeaves, 0);
		vbmLeaves.addVertexAttribute(0, 3);
		vbmLeaves.addVertexAttribute(1, 3);
		vbmLeaves.addVertexAttribute(2, 2);
		vbmLeaves.addVertexAttribute(3, 4);
		
		meshTrunk = new Mesh(indicesNbTrunk, 0);
		vbmTrunk.addVertexAttribute(0, 3);
		vbmTrunk.addVertexAttribute(1, 3);
		vbmTrunk.addVertexAttribute(2, 2);
		
		// Deleting temporaries
		positions.clear();
		scales = null;
		templates.clear();
	}
	
	/**
	 * Binds this group's leaves index and vertex buffers before drawing so the mesh reads this
	 * group's data; drawTrunk follows the same order for the trunk buffers.
	 */
	public void drawLeaves(RenderAPI api) {
		ibmLeaves.bind();
		vbmLeaves.bind();
		meshLeaves.draw(api);
	}
	
	public void drawTrunk(RenderAPI api) {
		ibmTrunk.bind();
		vbmTrunk.bind();
		meshTrunk.draw(api);
	}

}
