/*
 * Supplies a bone's transform for a given playback time, as a full model matrix or as its
 * translation alone.
 */
package com.telrafen.railroads2.mermaid.animation;

import com.telrafen.pmermaid.ptypes.Matrix;

public interface Animation {
	public Matrix getModel (float time);
	public Matrix getTranslation (float time);
}
