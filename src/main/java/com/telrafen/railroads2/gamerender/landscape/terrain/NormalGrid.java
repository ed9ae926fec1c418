/*
 * Computes a unit normal for each point of a height grid whose points are quadSize apart, and
 * stores the components in three flat arrays indexed row by row. Each normal comes from the edge
 * vectors to the four neighbours, with a flat edge wherever a neighbour lies outside the grid. The
 * Vector fields are scratch space reused for every point, so calls on one instance must not
 * overlap.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.landscape.terrain.Grid;

public class NormalGrid {

	private int quadSize;

	private int gridCountWidth;
	private int gridCountHeight;

	private int nbPoints;

	private ArrayFloat normalX;
	private ArrayFloat normalY;
	private ArrayFloat normalZ;

	private Vector left;
	private Vector right;
	private Vector top;
	private Vector bottom;
	private Vector temp;
	private Vector normal;

	public NormalGrid(int width, int height, int quadSize) {
		this.quadSize = quadSize;

		// Counts points, not quads: width 1024 with quadSize 16 gives 65 points per row.
		gridCountWidth = (width / quadSize) + 1;
		gridCountHeight = (height / quadSize) + 1;

		nbPoints = gridCountWidth * gridCountHeight;

		normalX = new ArrayFloat(nbPoints);
		normalY = new ArrayFloat(nbPoints);
		normalZ = new ArrayFloat(nbPoints);

		left = new Vector();
		right = new Vector();
		top = new Vector();
		bottom = new Vector();
		temp = new Vector();
		normal = new Vector();
	}

	public float getX(int point) {
		return normalX.get(point);
	}

	public float getY(int point) {
		return normalY.get(point);
	}

	public float getZ(int point) {
		return normalZ.get(point);
	}

	public void computeNormals(Grid grid) {
		computeNormalsForBlock(grid, 0, gridCountWidth - 1, 0, gridCountHeight - 1);
	}

	/**
	 * Both ranges are inclusive grid indices; computeNormals passes the whole grid.
	 */
	public void computeNormalsForBlock(Grid grid, int startX, int endX, int startZ, int endZ) {
		for(int y = startZ; y <= endZ; y++) {
			for(int x = startX; x <= endX; x++) {
				float center = grid.getHeightForGrid(x, y);

				if(x > 0) {
					left.set(-quadSize, grid.getHeightForGrid(x - 1, y) - center, 0, 0f);
				} else {
					left.set(-quadSize, 0, 0, 0f);
				}

				if(x < gridCountWidth - 1) {
					right.set(quadSize, grid.getHeightForGrid(x + 1, y) - center, 0, 0f);
				} else {
					right.set(quadSize, 0f, 0f, 0f);
				}

				if(y > 0) {
					top.set(0, grid.getHeightForGrid(x, y - 1) - center, -quadSize, 0f);
				} else {
					top.set(0, 0f, -quadSize, 0f);
				}

				if(y < gridCountHeight - 1) {
					bottom.set(0f, grid.getHeightForGrid(x, y + 1) - center, quadSize, 0f);
				} else {
					bottom.set(0, 0f, quadSize, 0f);
				}

				// Sums the cross products of neighbouring edge pairs, all taken in the same
				// turning order, so the four add instead of cancelling; on flat ground the sum
				// normalizes to a vertical unit vector.
				normal.cross(top, left);
				temp.cross(right, top);
				normal.add(temp);
				temp.cross(bottom, right);
				normal.add(temp);
				temp.cross(left, bottom);
				normal.add(temp);

				normal.normalize();

				// Uses a row-major index: x 3 and y 2 in a 65-wide grid give 133.
				int point = (y * gridCountWidth) + x;
				normalX.set(point, normal.x());
				normalY.set(point, normal.y());
				normalZ.set(point, normal.z());
			}
		}
	}
}
