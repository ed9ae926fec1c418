/*
 * Collects track-preview draw requests each frame and draws them all with one shared quad-strip
 * mesh, one shader and the rail outline texture. load builds the strip and must run before render,
 * because render binds the buffers that load creates. A frame goes initDraw to reset the queue,
 * then drawTrack, drawLine or drawBuildBuilding to queue RenderTrackBuilder entries, then
 * synchronize to swap the queue. Last, render binds the mesh, shader, view-projection matrix and
 * texture once, and each entry then draws itself.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.buildings.TemplateBuildableBuilding;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderTrackBuilder;
import com.telrafen.railroads2.tools.Curve;

public class RenderTrackBuilders {
	
	
	private VertexBufferManager vbm;

	
	private IndexBufferManager ibm;

	
	private SwappingQueue queue;

	
	private ShaderTrackBuilder shaderTrackBuilder;

	
	private Texture texture;

	
	private int nbQuads;
	/**
	 * Fixed colors for building previews, chosen in drawBuildBuilding: green when placement is
	 * good, red when it is not.
	 */
	private Vector colorOk;
	private Vector colorError;
	

	/**
	 * Constructeur
	 */
	public RenderTrackBuilders() {
		// The queue is built from a RenderTrackBuilder, and every entry it hands back is cast to
		// that type below.
		queue = new SwappingQueue(new RenderTrackBuilder());
		
		// Number of quads in the strip built in load; each quad spans one unit of z, so the strip
		// runs from z 0 to z 21.
		nbQuads = 21; 
		
		colorOk = new Vector(0.0f, 0.7f, 0.0f, 1.0f);
		colorError = new Vector(1.0f, 0.0f, 0.0f, 1.0f);
	}
	
	
	/**
	 * Chargement des informations
	 */
	public void load(ResourcePool resourcePool) {
		shaderTrackBuilder = new ShaderTrackBuilder(resourcePool);
		
		texture = resourcePool.createTexture(true, 1);
		texture.load("ui/handles/railoutline.png");
		
		// Half-width of the strip, so each quad is 1.32 wide across x.
		float size = 0.66f;
		
		// Four vertices per quad with five floats each (x, y, z, u, v): 21 quads give 84 vertices
		// and 420 floats. Six indices per quad give 126 in all, and the largest index, 83, fits in
		// a short.
		ArrayFloat vertices = new ArrayFloat(nbQuads * 4 * 5);
		ArrayShort indices = new ArrayShort(nbQuads * 6);
		
		int nq = 0;
		int nr = 0;
		
		for (int quad = 0; quad < nbQuads; quad++) {
			int idx = nr * 5;
		
			vertices.set(idx+0, -size);
			vertices.set(idx+1, 0.0f);
			vertices.set(idx+2, quad);
			vertices.set(idx+3, 0.0f);
			vertices.set(idx+4, 0.0f);
			nr++;
			
			idx = nr * 5;
			vertices.set(idx+0, size);
			vertices.set(idx+1, 0.0f);
			vertices.set(idx+2, quad);
			vertices.set(idx+3, 1.0f);
			vertices.set(idx+4, 0.0f);
			nr++;
			
			idx = nr * 5;
			vertices.set(idx+0, size);
			vertices.set(idx+1, 0.0f);
			vertices.set(idx+2, quad + 1);
			vertices.set(idx+3, 1.0f);
			vertices.set(idx+4, 1.0f);
			nr++;
			
			idx = nr * 5;
			vertices.set(idx+0, -size);
			vertices.set(idx+1, 0.0f);
			vertices.set(idx+2, quad + 1);
			vertices.set(idx+3, 0.0f);
			vertices.set(idx+4, 1.0f);
			nr++;		
			
			// Two triangles per quad, (0,2,1) and (0,3,2) relative to the quad's first vertex; for
			// quad 3 that is 12,14,13 and 12,15,14.
			indices.set(nq++, (short) (quad * 4));
			indices.set(nq++, (short) (quad * 4 + 2));
			indices.set(nq++, (short) (quad * 4 + 1));
			indices.set(nq++, (short) (quad * 4));
			indices.set(nq++, (short) (quad * 4 + 3));
			indices.set(nq++, (short) (quad * 4 + 2));
		}
		
		// The byte size is floats times 4, with a stride of five floats. Attribute 0 takes 3
		// floats (position) and attribute 1 takes 2 (uv).
		vbm = new VertexBufferManager(resourcePool, vertices.length() * 4, 5);
		vbm.add(vertices);
		vbm.addVertexAttribute(0, 3);
		vbm.addVertexAttribute(1, 2);
		
		ibm = new IndexBufferManager(resourcePool, indices.length() * 2);
		ibm.add(indices, 0);
	}
	
	
	/**
	 * Réinitalisation de la queue
	 */
	public void initDraw() {
		queue.reset();
	}
	
	
	/**
	 * Ajoute une nouvelle courbe à dessiner
	 */
	public void drawTrack(Curve curve, float width, float widthFull, Vector color, Vector colorFull) {
		// The curve is split into four equal pieces, each queued as its own entry; a curve of
		// length 100 gives pieces starting at 0, 25, 50 and 75, each 25 long.
		int nbCurves = 4;
		
		float nextLength = curve.getLength() / nbCurves;
		
		for (int curveNb = 0; curveNb < nbCurves; curveNb++) {
			RenderTrackBuilder rtb = (RenderTrackBuilder) queue.queue();
			rtb.set(curve, nextLength * curveNb, nextLength, width, widthFull, color, colorFull);
		}
	}
	
	
	/**
	 * Ajoute une ligne au rendu
	 */
	public void drawLine(Vector begin, Vector end, Vector color) {
		RenderTrackBuilder rtb = (RenderTrackBuilder) queue.queue();
		
		rtb.set(begin, end, color);
	}
	
	
	/**
	 * Rendu des pieces lors d'une construction
	 */
	public void drawBuildBuilding(boolean good, TemplateBuildableBuilding building, Matrix m) {
		// Buildings without tracks, or no buildable template, add nothing to the queue.
		if (building != null && building.hasTracks()) {
			// One entry per track of the template, with start and end taken from the template and
			// the matrix m passed through unchanged.
			for (int i = 0; i < building.getTracksNb(); i++) {
				Vector begin = building.getTrackStart(i);
				Vector end = building.getTrackEnd(i);
				
				RenderTrackBuilder rtb = (RenderTrackBuilder) queue.queue();
				if (good) {
					rtb.set(m, begin, end, colorOk);
				} else {
					rtb.set(m, begin, end, colorError);
				}
			}
		}
	}
	
	
	/**
	 * Synchronisation de la queue
	 */
	public void synchronize() {
		queue.swap();
	}
	
	
	/**
	 * Rendu des lignes
	 */
	public void render(RenderAPI renderAPI, Camera camera) {
		vbm.bind();
		ibm.bind();
		shaderTrackBuilder.bind();
		
		shaderTrackBuilder.setVpMatrix(camera.getViewProjection());
		shaderTrackBuilder.setSampler(texture);	
		
		// Shader, matrix and texture were set once above, so entries draw in queue order and share
		// that state.
		for (int i = 0; i < queue.size(); i++) {
			RenderTrackBuilder rtb = (RenderTrackBuilder) queue.get(i);
			rtb.render(renderAPI, shaderTrackBuilder);
		}
	}
}
