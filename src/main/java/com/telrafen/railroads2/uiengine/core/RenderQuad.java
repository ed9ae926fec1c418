/*
 * One entry in the UI draw queue: either a batch of up to ShaderUI.quadNb quads that share
 * texture, opacity, color, font and gray-scale mode and filter, or a scissor command. RenderUI
 * fills batches through set and add, and checks isValid before it appends. It moves to a new entry
 * when the state changes or the batch is full. render then either changes the scissor, or uploads
 * the matrices and UV configs and draws count quads in one call.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.MatrixArray;
import com.telrafen.pmermaid.ptypes.Vec4Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderUI;

public class RenderQuad implements SwappingQueueFactory {

	private MatrixArray mvps = new MatrixArray(ShaderUI.quadNb);
	private int count;

	private boolean scissor;
	private boolean scissorSet;
	private float scissorX, scissorY;
	private float scissorWidth, scissorHeight;
	private float scissorScreenHeight;
	
	private Texture texture;
	private float opacity;
	private Vector color = new Vector();
	private boolean isFont;
	private boolean isGrayScale;
	private boolean linearFilter;
	
	private Vec4Array uvConfigs = new Vec4Array(ShaderUI.quadNb);
	
	/**
	 * Factory hook through which the swapping queue creates its entries.
	 */
	@Override
	public Object makeSQObject() {
		return new RenderQuad();
	}


	/**
	 * Texture is compared by reference and color by equals, so a distinct texture object always
	 * starts a new batch.
	 */
	public boolean isValid(Texture texture, float opacity, boolean isFont, boolean isGrayScale, Vector color, boolean linear) {
		
		if (this.texture != texture)
			return false;
		if (this.opacity != opacity)
			return false;
		if (this.isFont != isFont)
			return false;
		if (this.isGrayScale != isGrayScale)
			return false;
		if (!this.color.equals(color))
			return false;
		if (this.linearFilter != linear)
			return false;
		
		return true;
	}
	
	public void set(Texture texture, float opacity, boolean isFont, boolean isGrayScale, Vector color, boolean linearFilter) {
		// Clearing scissor and count turns the entry into an empty draw batch, whatever it held
		// before.
		scissor = false;
		
		this.opacity = opacity;
		this.color.set(color);
		this.isFont = isFont;
		this.isGrayScale = isGrayScale;
		this.texture = texture;
		this.linearFilter = linearFilter;
		count = 0;
	}
	
	/**
	 * Slot count in both arrays holds this quad's matrix and UV rectangle; RenderUI stops adding
	 * once count reaches quadNb.
	 */
	public void add(Matrix mvp, Vector uvConfig) {
		mvps.loadMatrix(count, mvp);
		uvConfigs.loadVector(count, uvConfig);
		count++;
	}
	
	public int getCount() {
		return count;
	}
	
	/**
	 * Marks the entry as a scissor command, where scissorSet true applies the rectangle and false
	 * clears clipping. Count and draw state are left as they are, and render ignores them for such
	 * entries.
	 */
	public void setScissor(boolean scissorSet, float scissorX, float scissorY, float scissorWidth, float scissorHeight, float scissorScreenHeight) {
		if (scissorWidth < 0 || scissorHeight < 0)
			Log.error("NEGATIVE SCISSOR");
		
		this.scissor = true;
		this.scissorSet = scissorSet;
		this.scissorX = scissorX;
		this.scissorY = scissorY;
		this.scissorWidth = scissorWidth;
		this.scissorHeight = scissorHeight;
		this.scissorScreenHeight = scissorScreenHeight;
	}
	
	public boolean getScissor() {
		return scissor;
	}
	
	public boolean getScissorSet() {
		return scissorSet;
	}
	
	public float getScissorX() {
		return scissorX;
	}
	
	public float getScissorY() {
		return scissorY;
	}
	
	public float getScissorWidth() {
		return scissorWidth;
	}
	
	public float getScissorHeight() {
		return scissorHeight;
	}
	
	public float getScissorScreenHeight() {
		return scissorScreenHeight;
	}
	
	public Texture getTexture() {
		return texture;
	}

	public float getOpacity() {
		return opacity;
	}

	public Vector getColor() {
		return color;
	}

	public boolean getFont() {
		return isFont;
	}
	
	public void render(RenderAPI api, RenderUI renderUI, ShaderUI shaderUI) {
		// Scissor entries draw nothing.
		if (scissor) {
			if (scissorSet)
				api.setScissor(scissorX, scissorY, scissorWidth, scissorHeight, scissorScreenHeight);
			else
				api.clearScissor();
		} else {
			shaderUI.setMvpMatrices(mvps);
			shaderUI.setFontColor(color);
			shaderUI.setOpacity(opacity);
			// A batch without a texture uploads neither a sampler nor UV configs.
			if (texture != null) {
				shaderUI.setSampler(texture);
				
				if (linearFilter)
					texture.setFilterLinear();
				else
					texture.setFilterNearest();
				shaderUI.setUvConfigs(uvConfigs);
			}
			// shader modifier: 0 normal, 1 font, 2 gray scale
			int mod = 0;
			if (isFont)
				mod = 1;
			// Gray scale overrides font when both are set.
			if (isGrayScale)
				mod = 2;
			
			shaderUI.setModifier(mod);
			
			// count decides how many of the prebuilt quad copies are drawn.
			renderUI.renderQuad(api, count);
		}
	}
	
}
