/*
 * Gives shadow-receiving shaders one shared way to take the light projection matrix and the shadow
 * map.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.Texture;

public interface ShaderShadow
{
	public void setLibLightProjectionMatrix(Matrix matrix);
	public void setLibshadowmap(Texture texture);
}
