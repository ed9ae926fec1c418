/*
 * Represents terrain as one level plane at height 4, spanning the map and centered on the origin.
 * Grid point counts come from the map size and grid size, every height query returns 4, and the
 * normal points straight up. Loading, saving, brush, filtering and leveling calls leave the plane
 * unchanged, and ray picking tests its four corners as two triangles.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.tools.Curve;

public class FlatGrid implements Grid {

    /**
     * Grid points per side: one more than the number of cells, so both edges get a point.
     */
    private int countWidth;
    private int countHeight;
    
    /**
     * Corners of the plane at y = 4, matching the value the height queries return; only
     * rayIntersection reads them.
     */
    private Vector topLeft;
    private Vector topRight;
    private Vector bottomLeft;
    private Vector bottomRight;
    
    private Vector normal;
    
    public FlatGrid(int mapWidth, int mapHeight, int gridSize)
    {
        // Uses integer division, so a 1000-wide map with grid size 100 gives 11 points, and a
        // gridSize of 0 throws ArithmeticException.
        countWidth = (mapWidth / gridSize) + 1;
        countHeight = (mapHeight / gridSize) + 1;
        
        normal = new Vector(0.0f, 1.0f, 0.0f, 0.0f);
        
        // The half sizes are halved with integer division before the float conversion, so an odd
        // width of 1001 gives -500 and 500.
        float lx = -mapWidth / 2;
        float lz = -mapHeight / 2;
        
        float rx = mapWidth / 2;
        float rz = mapHeight / 2;
        
        topLeft = new Vector(lx, 4.0f, lz, 1.0f);
        topRight = new Vector(rx, 4.0f, lz, 1.0f);
        
        bottomLeft = new Vector(lx, 4.0f, rz, 1.0f);
        bottomRight = new Vector(rx, 4.0f, rz, 1.0f);
    }
    
    @Override
    public int getGridCountWidth() {
        return countWidth;
    }

    @Override
    public int getGridCountHeight() {
        return countHeight;
    }
    
    @Override
    public Vector getNormal(float xmap, float zmap) {
        return normal;
    }

    @Override
    public void load(PJson json) {
        
    }

    @Override
    public void save(PJson json) {

    }

    @Override
    public float getHeightForGrid(int x, int y) {
        // Returns the same value for every index, including indices outside the grid point counts.
        return 4.0f;
    }

    @Override
    public void copyGridLevelAt(Grid grid) {

    }

    @Override
    public void copyGridLevelAt(Grid grid, float xmap, float zmap, float radius) {

    }

    @Override
    public float getHeightForMap(float xmap, float zmap) {

        return 4.0f;
    }

    @Override
    public void applyBrush(Brush brush) {

    }

    @Override
    public void lowPassFilter() {

    }

    @Override
    public void lowPassFilter(Grid target, int matrixSize, int powerSize, int version) {

    }

    @Override
    public void setLevel(float height) {

        
    }

    @Override
    public void setLevelInCircle(float levelHeight, float xmap, float zmap, float radius) {

        
    }

    @Override
    public void setRangeLevelInCircle(float levelHeight, float xmap, float zmap, float innerRadius, float outerRadius) {

        
    }

    @Override
    public void levelContour(ArrayFloat contour) {

        
    }

    @Override
    public void levelMaxHeights(ArrayFloat maxHeights) {

        
    }

    @Override
    public void levelLine(Grid yGrid, Vector ptA, Vector ptB) {

        
    }

    @Override
    public void levelCurve(Grid yGrid, Curve curve) {

        
    }

    @Override
    public float rayIntersection(Vector camera, Vector direction) {
        
        // the flat plane is tested as two triangles
        float d = TriIntersection.ray(topLeft, topRight, bottomRight, camera, direction);
        
        // A negative result from the first triangle counts as a miss, and the second triangle's
        // result is then returned as it is, hit or not.
        if (d >= 0)
        {
            return d;
        }
        
        // This triangle shares the topLeft to bottomRight diagonal with the first one, so the two
        // together cover the whole rectangle.
        return TriIntersection.ray(topLeft, bottomRight, bottomLeft, camera, direction);
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public int getVersion() {
        // Stays 0, since no method here changes the plane.
        return 0;
    }

    
}
