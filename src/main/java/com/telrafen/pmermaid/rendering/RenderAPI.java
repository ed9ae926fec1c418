/*
 * Sets global GL state for the current context through thin wrappers: switches for depth, culling,
 * blending, stencil, scissor and polygon offset, plus clears, the viewport and indexed draws. Each
 * call changes state that stays in effect until another call changes it, so the order of calls
 * between draws decides how each draw is rendered. The init methods set a baseline for a pass.
 * drawTriangles and drawLines read from whichever element buffer is bound, as IndexBuffer.bind
 * sets it.
 */
package com.telrafen.pmermaid.rendering;

import android.opengl.GLES20;

import com.telrafen.pmermaid.log.Log;

public class RenderAPI {
	
	
	public void initDefault() {

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		
		// LEQUAL lets a fragment at exactly the stored depth pass, so the same geometry can be
		// drawn again in a later pass.
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		// The source colour is added unscaled and the destination is scaled by one minus source
		// alpha. This is blending for colours already multiplied by their alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES20.glCullFace(GLES20.GL_BACK);
		
		setClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// glClear only resets stencil bits that the write mask allows, and 0xff enables the low
		// eight bits.
		GLES20.glStencilMask(0xff);
	}
	
	public void initDefaultWithStencil() {

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		GLES20.glCullFace(GLES20.GL_BACK);
		
		setClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		// 0 is the value that clearDefaultWithStencil writes into the stencil buffer.
		GLES20.glClearStencil(0);
		GLES20.glStencilMask(0xff);
	}
		
		
	public void initShadowMapRendering() {

		// Clears to white rather than black, and leaves blending off, unlike the default setups.
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glCullFace(GLES20.GL_BACK);
	}
		
	
	public void initDepthMapRendering() {

		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glCullFace(GLES20.GL_BACK);
	}
		
	
	public void setClearColor(float r, float g, float b, float a) {
		GLES20.glClearColor(r, g, b, a);
	}
	
	
	public void clearDefault() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	
	public void clearDepth() {
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
	}
	
	public void clearDefaultWithStencil() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
	}
	
	
	public void setViewport(float x, float y, float width, float height) {
		GLES20.glViewport((int)x, (int)y, (int)width, (int)height);
	
	}

	
	/**
	 * count is the number of indices, three per triangle. offset is a byte offset into the bound
	 * element buffer at two bytes per index, so starting at index 30 means an offset of 60.
	 */
	public void drawTriangles(int count, int offset) {
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, offset);
	}

	
	public void drawLines(int count, int offset) {
		// The width is set on every call, and implementations may clamp it to their supported
		// range.
		GLES20.glLineWidth(8.0f);
		GLES20.glDrawElements(GLES20.GL_LINES, count, GLES20.GL_UNSIGNED_SHORT, offset);
	}

	
	public void enableBlend() {
		GLES20.glEnable(GLES20.GL_BLEND);
	}
	
	
	public void disableBlend() {
		GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	
	public void enableCullFace() {
		GLES20.glEnable(GLES20.GL_CULL_FACE);
	}
	
	
	public void disableCullFace() {
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}
	
	
	public void blendFuncColor() {
		// The result is src*dst + dst*src, twice the product. A mid-grey source of 0.5 leaves the
		// destination unchanged, while lighter or darker sources brighten or darken it.
		GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_SRC_COLOR);
	}
	
	
	public void blendFuncAlpha() {
		// Unlike the init setups, this scales the source by its own alpha, for colours that are
		// not premultiplied.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	
	public void enableDepthTest() {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	
	public void disableDepthTest() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	}

	
	public void enableStencil() {
		GLES20.glEnable(GLES20.GL_STENCIL_TEST);
	}
	
	
	public void disableStencil() {
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
	}
	
	
	public void colorMask(boolean r, boolean g, boolean b, boolean a) {
		GLES20.glColorMask(r, g, b, a);
	}

	
	public void depthMask(boolean c) {
		GLES20.glDepthMask(c);
	}
	
	
	public void stencilFuncAlways(int ref) {
		// With stencilOpReplace, each drawn fragment that passes writes ref into the stencil
		// buffer. stencilFuncEqual(ref) then limits later draws to those pixels.
		GLES20.glStencilFunc(GLES20.GL_ALWAYS, ref, 0xff);
	}
	
	
	public void stencilFuncEqual(int ref) {
		GLES20.glStencilFunc(GLES20.GL_EQUAL, ref, 0xff);
	}

	
	public void stencilOpKeep() {
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
	}
	
	
	public void stencilOpReplace() {
		// Only the third action applies, when both the stencil and depth tests pass. Failing
		// fragments keep the old stencil value.
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
	}

	
	// h is the full screen height; y is measured from the top
	public void setScissor(float x, float y, float width, float height, float h) {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		// GL puts the origin at the bottom left, so the box is flipped. With h 1920, y 100 and
		// height 200, the scissor starts at 1620. Each value is truncated to int separately, and
		// the test stays on until clearScissor.
		GLES20.glScissor((int)x, (int)h - ((int)y + (int)height), (int)width, (int)height);
	}

	
	public void clearScissor() {
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}
	
	
	public void enablePolygonOffset(float factor, float units) {
		GLES20.glEnable(GLES20.GL_POLYGON_OFFSET_FILL);
		// This affects only filled polygons, not lines.
		GLES20.glPolygonOffset(factor, units);
	}
	
	
	public void disablePolygonOffset() {
		GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL);
	}
	

	public void checkGLError(String tag) {
        int error;
        // glGetError returns one recorded error per call, so the loop drains and logs all of them
        // until GL_NO_ERROR.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
        	Log.error("GL ERROR" + tag + ": glError " + error);
        }
	}
	

	
}
