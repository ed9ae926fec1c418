/*
 * Accepts a matrix and a target texture from its callers.
 */
package unnamed;

public interface RenderSink
{
	void setMatrix(Matrix4 matrix);

	void setRenderTarget(GlTexture framebuffer);
}
