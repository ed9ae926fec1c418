/*
 * Draws the UI by batching quads. createResources builds one vertex and index buffer holding
 * ShaderUI.quadNb copies of the quad mesh from ui/quad.me, with each vertex tagged by its copy's
 * index. Per frame, initDraw resets the queue, drawQuad and drawFontQuad append quads to the
 * current RenderQuad batch while its state matches, and clip and unclip insert scissor entries.
 * render replays every queued entry in order, and each batch is one indexed draw of count copies.
 * Textures, atlas sprites and fonts are loaded into one resource pool and looked up by name.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderUI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;

public class RenderUI implements UIDrawer, UIComposer {

	private ResourcePool resourcePool;
	private ShaderUI shaderUI;
	private IndexBufferManager ibm;
	private VertexBufferManager vbm;
	private Mesh meshQuad;
	private int indicesNb;
	
	private Matrix vp, mvp;
	private Vector defaultFontColor;
	private Vector config = new Vector();
	
	private MapObject textures;
	private Atlas atlas;
	private MapObject fonts;
	
	private SwappingQueue queueQuads;
	private RenderQuad currentRenderQuad;
	
	private Vector src, dst;
	private float clipX, clipY;
	private float clipWidth, clipHeight;
	private float screenWidth, screenHeight;
	
	public RenderUI() {
		
	}
	
	/**
	 * Must run before any other method, because it creates every field used by drawing, loading
	 * and rendering.
	 */
	public void createResources() {
		resourcePool = new ResourcePool();
		
		shaderUI = new ShaderUI(resourcePool);
		

		FileMesh fileQuad = new FileMesh();
		fileQuad.load("ui/quad.me");
		indicesNb = fileQuad.getIndicesNb();

		// Each vertex gets one float beyond the file's layout, and the buffer is sized for quadNb
		// copies at four bytes per float.
		vbm = new VertexBufferManager(resourcePool, fileQuad.getVerticesNb() * (fileQuad.getVertexSize() + 1) * ShaderUI.quadNb * 4, fileQuad.getVertexSize() + 1);

		ibm = new IndexBufferManager(resourcePool, fileQuad.getIbSize() * ShaderUI.quadNb);

		// more one float per vertex for the config
		ArrayFloat vertexValues = new ArrayFloat(fileQuad.getVerticesNb() * (fileQuad.getVertexSize() + 1));
		
		// Copies the file's vertices into the wider layout; the k++ after each vertex skips the
		// extra slot, which is filled below.
		int k = 0;
		for (int i=0;i<fileQuad.getVerticesNb();i++) {
			for (int j=0;j<fileQuad.getVertexSize();j++) {
				vertexValues.set(k, fileQuad.getVertices().get(i * fileQuad.getVertexSize() + j));
				k++;
			}
			k++;
		}
		
		
		// For copy i, only the extra slot of each vertex is rewritten to i, so all copies share
		// geometry but each carries its own index; with a vertex size of 5, the slots at 5, 11, 17
		// and so on get i.
		for (int i=0;i<ShaderUI.quadNb;i++) {

			k = 0;
			for (int j=0;j<fileQuad.getVerticesNb();j++) {
				for (int l=0;l<fileQuad.getVertexSize();l++) {
					k++;
				}
				// set the vertex configs
				vertexValues.set(k, i);
				k++;
			}
			
			int pos = vbm.add(vertexValues);
			// Dividing pos by the vertex stride in bytes gives the first vertex number of this
			// copy, so its indices point past the earlier copies.
			ibm.add(fileQuad.getIndices(), pos / ((fileQuad.getVertexSize() + 1) * 4));

		}
		
		// Attributes 0, 1 and 2 take 3, 2 and 1 floats, and the last one is the copy index.
		vbm.addVertexAttribute(0, 3);
		vbm.addVertexAttribute(1, 2);
		vbm.addVertexAttribute(2, 1);

		// The mesh covers all copies, and renderQuad narrows the index count for each draw.
		meshQuad = new Mesh(fileQuad.getIndicesNb() * ShaderUI.quadNb, 0);
		
		queueQuads = new SwappingQueue(new RenderQuad());
		
		vp = new Matrix();
		mvp = new Matrix();
		defaultFontColor = new Vector(1, 1, 1, 1);
		
		
		atlas = new Atlas();
		fonts = new MapObject();
		
		src = new Vector();
		dst = new Vector();
		
		textures = new MapObject();
	}
	
	public void unload() {
		resourcePool.unload();
	}
	
	
	public void loadAtlas(String configName) {
		atlas.load(resourcePool, configName, ConfigManager.getResourceType(), ConfigManager.getResourceDpi());
	}
	
	public void loadTexture(String configName) {
		// The texture is registered only when its file loads; otherwise getTexture returns null
		// for that name.
		Texture tex = resourcePool.createTexture(true, 1);
		if (tex.loadFromFile(configName)) {
			textures.put(configName, tex);
		}
	}
	
	@Override
	public Texture getTexture(String name) {
		return (Texture) textures.get(name);
	}
	
	@Override
	public Sprite getSprite(String spriteName) {
		
		return atlas.get(spriteName);
	}
	
	public void loadFont(String name, String fnt) {
		Font font = new Font();
		// The font file name is built as name.type.dpi from the current ConfigManager settings.
		font.load(resourcePool, fnt + "." + ConfigManager.getResourceType() + "." + ConfigManager.getResourceDpi());
		fonts.put(name, font);
	}
	
	@Override
	public Font getFont(String name) {
		
		// Unknown names are logged, and null is returned.
		Font font = (Font) fonts.get(name);
		
		if (font == null) {
			Log.error("UNKNOWN FONT: " + name);
		}
		
		return font;
	}
	
	public void initDraw(float screenWidth, float screenHeight) {
		// Sizes of zero or less become 1, so the orthographic projection never has a zero width or
		// height.
		if (screenWidth <= 0.0f)
			screenWidth = 1;
		if (screenHeight <= 0.0f)
			screenHeight = 1;
		
		// Top is 0 and bottom is screenHeight, so y grows downward in screen pixels.
		vp.ortho(0, screenWidth, screenHeight, 0, -1000, 1000);
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		queueQuads.reset();
		// Dropping the current batch makes the first draw of the frame take a fresh entry.
		currentRenderQuad = null;
	}
	
	@Override
	public void drawQuad(Matrix mvpUser, Texture texture, float uLeft, float vTop, float uRight, float vBottom, float opacity, boolean linear, boolean isGrayScale, Vector fontColor) {
		
		// The caller's matrix is combined with the view projection before it is stored in the
		// batch.
		mvp.multiplyMM(vp, mvpUser);
		
		
		
		float size = texture.getSize();

		if (currentRenderQuad != null) {
			// A null font color stands for the default (1, 1, 1, 1), so such quads batch with
			// quads that pass that color explicitly.
			if (!currentRenderQuad.isValid(texture, opacity, false, isGrayScale, (fontColor == null) ? defaultFontColor : fontColor, linear))
				currentRenderQuad = null;
		}
		
		if (currentRenderQuad == null) {
			currentRenderQuad = (RenderQuad) queueQuads.queue();
			currentRenderQuad.set(texture, opacity, false, isGrayScale, (fontColor == null) ? defaultFontColor : fontColor, linear);
		}
		
		// UVs arrive in texels and are divided by the texture size; uLeft 64 on a 256 texture
		// gives 0.25.
		config.set(uLeft / size, vTop / size, uRight / size, vBottom / size);

		
		currentRenderQuad.add(mvp, config);
		
		// A full batch is closed so that the next quad starts a new entry.
		if (currentRenderQuad.getCount() >= ShaderUI.quadNb)
			currentRenderQuad = null;
		
	}
	
	@Override
	public void drawFontQuad(Matrix mvpUser, Texture texture, float uLeft, float vTop, float uRight, float vBottom, float opacity, Vector fontColor) {
		// Uses the same batching as drawQuad, but always in font mode, with no gray scale and with
		// nearest filtering.
		mvp.multiplyMM(vp, mvpUser);

		float size = texture.getSize();
		
		if (currentRenderQuad != null) {
			if (!currentRenderQuad.isValid(texture, opacity, true, false, fontColor, false))
				currentRenderQuad = null;
		}
		
		if (currentRenderQuad == null) {
			currentRenderQuad = (RenderQuad) queueQuads.queue();
			currentRenderQuad.set(texture, opacity, true, false, fontColor, false);
		}
		
		config.set(uLeft / size, vTop / size, uRight / size, vBottom / size);
		currentRenderQuad.add(mvp, config);
		
		if (currentRenderQuad.getCount() >= ShaderUI.quadNb)
			currentRenderQuad = null;
	}

	@Override
	public void clip(Matrix matrix, float x, float y, float w, float h) {
		
		// Setting w to 1 treats the origin as a point so translation applies; the size below uses
		// w 0, so only scale and rotation affect it.
		src.set(x, y, 0.0f, 1.0f);
		matrix.multiplyMV(dst, src);
		clipX = dst.x();
		clipY = dst.y();
		
		src.set(w, h, 0.0f, 0.0f);
		matrix.multiplyMV(dst, src);
		clipWidth = dst.x();
		clipHeight = dst.y();
		
		// Closing the current batch keeps quads drawn after the clip in entries that follow the
		// scissor entry in queue order.
		currentRenderQuad = null;
		RenderQuad renderQuad = (RenderQuad) queueQuads.queue();
		renderQuad.setScissor(true, clipX, clipY, clipWidth, clipHeight, screenHeight);
	}
	
	@Override
	public void unclip() {
		// Closes the batch for the same ordering reason as clip; the entry carries scissorSet
		// false, so render clears clipping.
		currentRenderQuad = null;
		RenderQuad renderQuad = (RenderQuad) queueQuads.queue();
		renderQuad.setScissor(false, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	@Override
	public float getClipX() {
		return clipX;
	}
	
	@Override
	public float getClipY() {
		return clipY;
	}
	
	@Override
	public float getClipWidth() {
		return clipWidth;
	}
	
	@Override
	public float getClipHeight() {
		return clipHeight;
	}
	
	public void synchronize() {
		queueQuads.swap();
	}
	
	public void render(RenderAPI renderer, float screenWidth, float screenHeight) {
		// UI quads draw with depth testing off, in queue order, and depth testing is turned back
		// on afterwards.
		renderer.disableDepthTest();
		
		// Shader and buffers are bound once for all entries, and each RenderQuad only changes
		// uniforms, the scissor and the count.
		shaderUI.bind();
		vbm.bind();
		ibm.bind();
		
		for (int i=0;i<queueQuads.size();i++) {
			
			RenderQuad rq = (RenderQuad) queueQuads.get(i);
			rq.render(renderer, this, shaderUI);
			
		}
		renderer.enableDepthTest();
	}
	
	/**
	 * Each quad copy uses indicesNb indices, so the first counter copies of the index buffer are
	 * drawn; a batch of 3 draws 3 * indicesNb indices.
	 */
	public void renderQuad(RenderAPI renderer, int counter) {
		meshQuad.setNumber(indicesNb * counter);
		meshQuad.draw(renderer);
	}
}
