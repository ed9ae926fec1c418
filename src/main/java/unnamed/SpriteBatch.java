/*
 * Collects quads into pooled render calls: each draw appends a transform and a normalized texture
 * rectangle to the current call, and a new call is obtained whenever matches rejects the texture,
 * depth, mode, color or blend state, or once ten quads are queued. clipRect and flush obtain a
 * call and init it directly, with the clip rectangle or with false and zeros, and clear
 * currentCall so the next quad starts a new call. Font and sprite lookups log unknown names and
 * return null.
 */
package unnamed;

public final class SpriteBatch {

	private static final int MAX_BATCH_SIZE = 10; // quads per render call

	public Mesh layout;
	public Vector4 tmpTint;
	public Matrix4 identityMatrix;
	public Matrix4 transformMatrix;
	public Vector4 tmpVec4;
	public Vector4 tmpVec4b;
	public float clipLeft, clipTop, clipRight, clipBottom;
	public BinaryReader shader;
	public FontStore fontMap;
	public AssetContext atlas;
	public float scale;
	public FontStore fontStore;
	public AssetContext textures;
	public StatusView vertexBuffer;
	public VertexBuffer colorBuffer;

	public int batchCount;

	public Vector4 defaultColor;

	public RenderCall currentCall;
	public DoubleBufferPool batchPool;

	/**
	 * The first corner transforms (0, top) as a point with w 1, the second transforms (right,
	 * bottom) as a direction with w 0, so translation in m only shifts the first pair.
	 */
	public final void clipRect(Matrix4 m, float top, float right, float bottom) {
		tmpVec4.set(0.0F, top, 0.0F, 1.0F);
		m.transform(tmpVec4b, tmpVec4);
		clipLeft = tmpVec4b.values[0];
		clipTop  = tmpVec4b.values[1];

		tmpVec4.set(right, bottom, 0.0F, 0.0F);
		m.transform(tmpVec4b, tmpVec4);
		clipRight  = tmpVec4b.values[0];
		clipBottom = tmpVec4b.values[1];

		currentCall = null;
		((RenderCall) batchPool.obtain()).init(true, clipLeft, clipTop, clipRight, clipBottom, scale);
	}

	public final ColorPalette getFont(String message) {
		ColorPalette out = (ColorPalette) fontMap.fonts.get(message);
		if (out == null) {
			ComponentBase.log("UNKNOWN FONT: "+message);
		}
		return out;
	}

	public final SpriteRect getSprite(String message) {
		SpriteRect out = (SpriteRect) atlas.sprites.byName.get(message);
		if (out == null) {
			ComponentBase.log("ERROR: can't find Sprite: "+message);
		}
		return out;
	}

	public final void flush() {
		currentCall = null;
		((RenderCall) batchPool.obtain()).init(false, 0f, 0f, 0f, 0f, 0f);
	}

	// Queues a solid quad; a new render call starts when the state differs or the current one is full.
	public final void drawQuad(Matrix4 m, GlTexture texture, float tl, float tr, float bl, float br, float quad, Vector4 set) {
		Vector4 color = tmpTint;
		transformMatrix.multiplyInto(identityMatrix, m);
		// The width is the divisor for all four coordinates, vertical ones included, so with width
		// 256 a value of 128 becomes 0.5.
		float recp = texture.width;
    	// A call is reused only while it matches this texture, depth, solid mode and color with
    	// linear and blending off; otherwise it is dropped and a fresh one obtained below.
    	if (currentCall != null && !currentCall.matches(texture, quad, true, false, set, false)) {
    		currentCall = null;
    	}

    	if (currentCall == null) {
    		currentCall = (RenderCall) batchPool.obtain();
    		// Each state field is set explicitly and count restarts at 0, so the call's matrix and
    		// color slots fill from the first.
    		currentCall.sharedColor = false;
    		currentCall.depth = quad;
    		currentCall.color.set(set);
    		currentCall.solid = true;
    		currentCall.linear = false;
    		currentCall.texture = texture;
    		currentCall.alphaBlend = false;
    		currentCall.count = 0;
    	}

    	color.set(tl/recp, tr/recp, bl/recp, br/recp); // texture coordinates normalized by the texture width
    	currentCall.matrices.set(currentCall.count, transformMatrix);
    	currentCall.colors. set(currentCall.count, color);
    	currentCall.count++;

    	// Clearing a full call forces a new one: after ten quads with the same state, the eleventh
    	// starts a second call.
    	if (currentCall.count >= MAX_BATCH_SIZE) {
    		currentCall = null;
    	}
    }

	// Queues a textured quad with an optional tint; a null tint uses the default color.
	public final void drawTinted(Matrix4 m, GlTexture texture, float tl, float tr, float bl, float br, float quad, boolean alphaBlend, boolean linear, Vector4 tint) {
		Vector4 color = tmpTint;
		transformMatrix.multiplyInto(identityMatrix, m);
		float recp = texture.width;
    	// A null tint is replaced by defaultColor both when matching and when storing the call
    	// color.
    	if (currentCall != null && !currentCall.matches(texture, quad, false, linear, tint == null ? defaultColor : tint, alphaBlend)) {
    		currentCall = null;
    	}

    	if (currentCall == null) {
    		currentCall = (RenderCall) batchPool.obtain();
    		currentCall.sharedColor = false;
    		currentCall.depth = quad;
    		currentCall.color.set(tint == null ? defaultColor : tint);
    		// Textured calls are marked non-solid and keep the caller's linear and blend flags,
    		// which matches checks again on the next draw.
    		currentCall.solid = false;
    		currentCall.linear = linear;
    		currentCall.texture = texture;
    		currentCall.alphaBlend = alphaBlend;
    		currentCall.count = 0;
    	}

    	color.set(tl/recp, tr/recp, bl/recp, br/recp); // texture coordinates normalized by the texture width
    	currentCall.matrices.set(currentCall.count, transformMatrix);
    	currentCall.colors. set(currentCall.count, color);
    	currentCall.count++;

    	if (currentCall.count >= MAX_BATCH_SIZE) {
    		currentCall = null;
    	}
	}
}
