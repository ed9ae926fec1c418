/*
 * Defines a terrain heightmap sampled on a regular grid of points, addressed either by integer
 * grid index or by map coordinates. Besides height, normal and ray queries, it covers JSON
 * persistence, applying a Brush, low-pass filtering, copying levels from another grid, and
 * leveling to a height, circle, contour, line or curve. isFlat lets callers tell FlatGrid's
 * constant plane apart from other grids.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.tools.Curve;

public interface Grid {

    public int getGridCountWidth();
    public int getGridCountHeight();
    
    /**
     * BrushHills reads bedrock heights through this method, using the same indices its own get
     * receives.
     */
    public float getHeightForGrid(int x, int y);
    public void copyGridLevelAt(Grid grid);
    public void copyGridLevelAt(Grid grid, float xmap, float zmap, float radius);
    
    public Vector getNormal(float xmap, float zmap);
    public float getHeightForMap(float xmap, float zmap);
    public float rayIntersection(Vector camera, Vector direction);
    
    public void load(PJson json);
	public void save(PJson json);
	
	public void applyBrush(Brush brush);
	
	public void lowPassFilter();
	public void lowPassFilter(Grid target, int matrixSize, int powerSize, int version);
	
	public void setLevel(float height);
	public void setLevelInCircle(float levelHeight, float xmap, float zmap, float radius);
	public void setRangeLevelInCircle(float levelHeight, float xmap, float zmap, float innerRadius, float outerRadius);
	public void levelContour(ArrayFloat contour);
	public void levelMaxHeights(ArrayFloat maxHeights);
	
	public void levelLine(Grid yGrid, Vector ptA, Vector ptB);
	public void levelCurve(Grid yGrid, Curve curve);
	
	public boolean isFlat();
	public int getVersion();
}
