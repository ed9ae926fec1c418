/*
 * Computes a terrain height for one grid point from its position.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

public interface Brush {
    
	public float get(float height, float xmap, float zmap, int ix, int iy);

}
