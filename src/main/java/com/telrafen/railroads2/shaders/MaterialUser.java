/*
 * Receives the three texture maps that Material.setMaps passes, one call per map.
 */
package com.telrafen.railroads2.shaders;

import com.telrafen.pmermaid.rendering.Texture;

public interface MaterialUser
{
	public void setAlbedomap(Texture texture);
	public void setMaterialmap(Texture texture);
	public void setAomap(Texture texture);
}
