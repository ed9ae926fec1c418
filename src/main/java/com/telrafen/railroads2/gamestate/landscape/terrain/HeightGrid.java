/*
 * Stores a regular grid of ground heights centred on the world origin, answers height, normal and
 * ray queries on it, and edits it in place. Points are stored row by row at index x + z *
 * countWidth. Grid point (0, 0) sits at world (-width / 2, -height / 2), and points are quadSize
 * apart. Queries turn world x and z into fractional grid coordinates and read the four corners of
 * the enclosing quad. Most editing methods bump version so callers can spot a changed grid, and
 * the scratch vectors are shared fields that each call overwrites.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.SphereIntersection;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class HeightGrid implements Grid {
	
	//size in meters
	private int width, height;
	// size between pixels, in meters
	private int quadSize;
	//size in points
	private int countWidth, countHeight;
	//number of points
	private int nbPoints;
	
	//Ground level for each point
	private ArrayFloat heights;
	
	/**
	 * Weights for a 3x3 box blur, each 1/9 so they sum to 1, indexed as (dz + 1) * 3 + (dx + 1)
	 * for neighbour offsets dx and dz in -1..1.
	 */
	private static float[] kernel = new float[] {
			1.0f/9.0f, 1.0f/9.0f, 1.0f/9.0f,
			1.0f/9.0f, 1.0f/9.0f, 1.0f/9.0f,
			1.0f/9.0f, 1.0f/9.0f, 1.0f/9.0f};
	
	
	//used to calculate ray intersections
	private Vector corner00 = new Vector();
	/**
	 * getNormal fills these four corners too, so a normal query and a ray test overwrite the same
	 * vectors.
	 */
	private Vector corner10 = new Vector();
	private Vector corner11 = new Vector();
	private Vector corner01 = new Vector();
	
	//used by getNormal
	private Vector diagonal1 = new Vector();
	private Vector diagonal2 = new Vector();
	/**
	 * getNormal returns this very instance, so a result kept by a caller changes on the next
	 * in-range call.
	 */
	private Vector normal = new Vector();

	/**
	 * Edit counter bumped by load, setLevel, applyBrush, both copyGridLevelAt forms, the circle
	 * edits and the curve, line and contour levelling.
	 */
	private int version = 0;
	
	/**
	 * There is one point per quadSize metres plus the closing edge point: width 1024 and quadSize
	 * 4 give countWidth 257, and with the same height 66049 points. Integer division truncates a
	 * size that is not a multiple of quadSize.
	 */
	public HeightGrid(int width, int height, int quadSize) {
		this.width = width;
		this.height = height;
		this.quadSize = quadSize;
		
		countWidth = (width / quadSize) + 1;
		countHeight = (height / quadSize) + 1;
		
		nbPoints = countWidth * countHeight;
		
		heights = new ArrayFloat(nbPoints);
	}
	
	
	@Override
	public void save(PJson json) {
		
		PJsonArray arr = new PJsonArray();

		// Heights are written as one flat array in storage order, so load needs a grid with the
		// same point layout.
		for (int i = 0; i < heights.length(); i++)
			arr.addFloat(heights.get(i));

		json.putArray("heights", arr);
	}


	@Override
	public void load(PJson json) {
		
		PJsonArray arr = json.getArray("heights");
		
		// Only as many heights as the array holds are overwritten, and any later points keep their
		// current values.
		for (int i = 0; i < arr.size(); i++) 
			heights.set(i, arr.getFloat(i));
		
		version++;
	}
	
	
	
	@Override
	public void setLevel(float level) {
		
		version++;
		
		for (int i = 0; i < heights.length(); i++)
			heights.set(i, level);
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
	public Vector getNormal(float x, float z) {
		
		// Shifting by half the size (integer division) puts the grid corner at 0, and dividing by
		// the spacing then gives fractional grid coordinates.
		float xx = x + width / 2;
		float zz = z + height / 2;
		
		xx = xx / quadSize;
		zz = zz / quadSize;
		
		int ix = (int) xx;
		int iz = (int) zz;
		
		// A quad needs ix + 1 and iz + 1 inside the grid, so a point on the far edge counts as
		// outside; such points get a new zero vector, not the shared normal.
		if (ix < 0 || ix + 1 >= countWidth || iz < 0 || iz + 1 >= countHeight)
			return new Vector(0, 0, 0, 0);
		
		float height00 = heights.get(ix + iz * countWidth);
		float height10 = heights.get(ix + 1 + iz * countWidth);
		float height11 = heights.get(ix + 1 + (iz + 1) * countWidth);
		float height01 = heights.get(ix + (iz + 1) * countWidth);
		
		// Corners are placed relative to corner00 with Terrain.getQuadSize() as the quad side, not
		// this grid's quadSize.
		corner00.set(0, height00, 0, 0);
		corner10.set(Terrain.getQuadSize(), height10, 0, 0);
		corner11.set(Terrain.getQuadSize(), height11, Terrain.getQuadSize(), 0);
		corner01.set(0, height01, Terrain.getQuadSize(), 0);
		
		diagonal1.substract(corner11, corner00);
		diagonal2.substract(corner01, corner10);
		
		normal.cross(diagonal2, diagonal1);
		
		normal.normalize();
		return normal;
	}
	
	

	@Override
	public float getHeightForMap(float x, float z) {
		
		float xx = x + width / 2;
		float zz = z + height / 2;
		
		xx = xx / quadSize;
		zz = zz / quadSize;
		
		int ix = (int) xx;
		int iz = (int) zz;
		
		float dx = xx - ix;
		float dz = zz - iz;
		
		// Outside the grid the height is 0, not the nearest edge value.
		if (ix < 0 || ix + 1 >= countWidth || iz < 0 || iz + 1 >= countHeight) 
			return 0.0f;

		float height00 = heights.get(ix + iz * countWidth);
		float height10 = heights.get(ix + 1 + iz * countWidth);
		float height11 = heights.get(ix + 1 + (iz + 1) * countWidth);
		float height01 = heights.get(ix + (iz + 1) * countWidth);

		// Bilinear blend that interpolates along x on the near and far rows, then along z. With
		// h00 = 0, h10 = 4, h01 = 8, h11 = 12, dx = 0.25 and dz = 0.5, the near row gives 1, the
		// far row gives 9, and the result is 5.
		return (height00 * (1.0f - dx) + height10 * dx) * (1.0f - dz)
				+ (height01 * (1.0f - dx) + height11 * dx) * dz;
	}

	
	@Override
	public float getHeightForGrid(int x, int z) {
		// No bounds check is done, so x must lie in 0..countWidth-1 and z in 0..countHeight-1.
		return heights.get(x + z * countWidth);
	}
	
	
	
	@Override
	public float rayIntersection(Vector origin, Vector dir) {
		
		// Scans quads row by row and returns the distance of the first hit found in that order,
		// which need not be the nearest one along the ray; -1 means no quad was hit.
		for (int z = 0; z < countHeight - 1; z++) {
			
			// World z of this row's first corner, using the same centring as the map queries.
			float zValue = quadSize * z - height / 2;
			
			for (int x = 0; x < countWidth - 1; x++) {
				
				float xValue = quadSize * x - width / 2;
				
				float height00 = heights.get(x + z * countWidth);
				float height10 = heights.get(x + 1 + z * countWidth);
				float height11 = heights.get(x + 1 + (z + 1) * countWidth);
				float height01 = heights.get(x + (z + 1) * countWidth);

				corner00.set(xValue, height00, zValue, 1.0f);
				corner10.set(xValue + quadSize, height10, zValue, 1.0f);
				// corner11 temporarily holds the centre of the quad (mean corner height) as the
				// centre of a bounding sphere; it is overwritten with the real corner before the
				// triangle tests.
				float centerHeight = (height00 + height10 + height11 + height01) * 0.25f;
				float maxDy = Math.max(Math.max(Math.abs(height00 - centerHeight), Math.abs(height10 - centerHeight)),
						Math.max(Math.abs(height11 - centerHeight), Math.abs(height01 - centerHeight)));
				corner11.set(xValue + quadSize * 0.5f, centerHeight, zValue + quadSize * 0.5f, 1.0f);
				
				// Radius quadSize * 1.42 plus the largest corner height offset encloses all four
				// corners, a cheap rejection before the two triangle tests.
				if (SphereIntersection.ray(origin, dir, corner11, quadSize * 1.42f + maxDy) < SphereIntersection.SPHERE_INTERSECTION_INFINITY) {
					
					corner11.set(xValue + quadSize, height11, zValue + quadSize, 1.0f);
					corner01.set(xValue, height01, zValue + quadSize, 1.0f);
					
					// The quad is split along its 00-11 diagonal into two triangles, and a
					// distance above 0 counts as a hit.
					float d = TriIntersection.ray(corner00, corner10, corner11, origin, dir);
					if (d > 0)
						return d;
					
					d = TriIntersection.ray(corner00, corner11, corner01, origin, dir);
					if (d > 0)
						return d;
				}
			}
		}
		
		return -1.0f;
	}
	

	@Override
	public void applyBrush(Brush brush) {
		
		version++;
		
		for (int z = 0; z < countHeight; z++) {
			
			// Coordinates are integers: with quadSize 4 and height 1024, row z = 3 sits at 12 -
			// 512 = -500.
			int zCoord = quadSize * z - height / 2;
			
			for (int x = 0; x < countWidth; x++) {
				
				int xCoord = quadSize * x - width / 2;
				
				// The brush sees the current height, world coordinates and grid indices of each
				// point; its result replaces the height.
				heights.set(x + z * countWidth, brush.get(heights.get(x + z * countWidth), xCoord,	zCoord,	x, z));
			}	
		}
	}
	
	
	/**
	 * Copies the other grid's heights, point by point at the same indices, wherever a point lies
	 * strictly within radius of (originX, originY), the second value being a world z. The other
	 * grid must have at least this grid's point counts.
	 */
	@Override
	public void copyGridLevelAt(Grid grid, float originX, float originY, float radius) {
	
		version++;
		
		for (int z = 0; z < countHeight; z++) {		
			
			int zCoord = quadSize * z - height / 2;
			
			for (int x = 0; x < countWidth; x++) {
				
				int xCoord = quadSize * x - width / 2;
				
				// Distance uses only the x and z offsets, so the region is a circle on the ground
				// plane.
				if (Vector.distanceFloat(xCoord - originX, 0, zCoord - originY) < radius)
					heights.set(x + z * countWidth, grid.getHeightForGrid(x, z));
			}	
		}
	}
	
	/**
	 * Copies every height from the other grid by index, so both grids need matching dimensions.
	 */
	@Override
	public void copyGridLevelAt(Grid grid) {
	
		version++;
		
		for (int z = 0; z < countHeight; z++)
			for (int x = 0; x < countWidth; x++) 
				heights.set(x + z * countWidth, grid.getHeightForGrid(x, z));
	}
	
	
	@Override
	public void setLevelInCircle(float level, float originX, float originY, float radius) {
	
		version++;
		
		for (int z = 0; z < countHeight; z++) {		
			
			int zCoord = quadSize * z - height / 2;
			
			for (int x = 0; x < countWidth; x++) {
				
				int xCoord = quadSize * x - width / 2;
				
				// The test is strict, so points at exactly radius keep their height.
				if (Vector.distanceFloat(xCoord - originX, 0, zCoord - originY) < radius)
					heights.set(x + z * countWidth, level);
			}	
		}
	}
	
	
	/**
	 * Sets points inside radiusIn to level, blends the band out to radiusOut and leaves points
	 * beyond it alone. If radiusOut is not above radiusIn the band is empty, so the division below
	 * never meets a zero denominator.
	 */
	@Override
	public void setRangeLevelInCircle(float level, float originX, float originY, float radiusIn, float radiusOut) {
		
		version++;
		
		for (int z = 0; z < countHeight; z++) {		
			
			int zCoord = quadSize * z - height / 2;
			
			for (int x = 0; x < countWidth; x++) {
				
				int xCoord = quadSize * x - width / 2;
				
				float distFromCenter = Vector.distanceFloat(xCoord - originX, 0, zCoord - originY);
				
				if (distFromCenter < radiusIn)
					heights.set(x + z * countWidth, level);
				
				else if (distFromCenter < radiusOut) {
					
					float alpha = (distFromCenter - radiusIn) / (radiusOut - radiusIn);
					
					if (alpha > 1.0f)
						alpha = 1.0f;
					if (alpha < 0.0f)
						alpha = 0.0f;
					
					float gamma = 1.5f;
					// The old height keeps a share a^1.5 / (a^1.5 + (1-a)^1.5) of its difference
					// from level. At alpha 0.5 half the difference remains; at alpha 0.25 about
					// 0.16 remains (0.125 / (0.125 + 0.65)). The ring thus eases from level back
					// to the old ground.
					float beta = PMath.pow(1.0f - alpha, gamma);
					alpha = PMath.pow(alpha, gamma);
										
					heights.set(x + z * countWidth, ((heights.get(x + z * countWidth) - level) * alpha) / (alpha + beta) + level);
				}
			}	
		}

	}

	
	/**
	 * Applies the box blur once to every point. Heights are updated in place during the scan, so
	 * the points above and to the left have already been blurred when read. The version counter is
	 * not changed.
	 */
	@Override
	public void lowPassFilter() {
		
		for (int z = 0; z < countHeight; z++) {
			
			for (int x = 0; x < countWidth; x++) {

				float newHeight = 0.0f;
				
				//sum all kernels
				for (int dz = -1; dz <= 1; dz++) {
					for (int dx = -1; dx <= 1; dx++) {
						int kx = x + dx;
						int kz = z + dz;
						
						// Clamping to the edge makes border points average with copies of edge
						// points instead of reading outside the grid.
						if (kx < 0)
							kx = 0;
						if (kx >= countWidth)
							kx = countWidth - 1;
						
						if (kz < 0)
							kz = 0;
						if (kz >= countHeight)
							kz = countHeight - 1;
						
						float filterHeight = getHeightForGrid(kx, kz);
						
						float filterValue = kernel[(dz + 1) * 3 + (dx + 1)];
						

						newHeight += filterHeight * filterValue;
						
					}					
				}
				
				//write in heightMap
				heights.set(x + z * countWidth, newHeight);
			}
		}
		
	}
	
	
	/**
	 * Blurs only the points that lie inside the grid within the half-open window originX - range
	 * .. originX + range - 1, and likewise for z.
	 */
	@Override
	public void lowPassFilter(Grid colorReference, int originX, int originZ, int range) {
		
		for (int z = originZ - range; z < originZ + range; z++) {
			
			for (int x = originX - range; x < originX + range; x++) {
				
				if (x < 0 || x >= countWidth || z < 0 || z >= countHeight)
					continue;
						
				float newHeight = 0.0f;
				
				//sum all kernels
				for (int dz = -1; dz <= 1; dz++) {
					for (int dx = -1; dx <= 1; dx++) {
						int kx = x + dx;
						int kz = z + dz;
						
						if (kx < 0)
							kx = 0;
						if (kx >= countWidth)
							kx = countWidth - 1;
						
						if (kz < 0)
							kz = 0;
						if (kz >= countHeight)
							kz = countHeight - 1;
						
						float filterHeight = getHeightForGrid(kx, kz);
						
						float filterValue = kernel[(dz + 1) * 3 + (dx + 1)];
						

						newHeight += filterHeight * filterValue;
						
					}					
				}	

				// The blurred height is capped at the old height and then raised to at least the
				// reference height, with the reference winning. Old 10, blur 8 and reference 9
				// give 9; old 5, blur 6 and reference 7 give 7.
				float oldHeight = heights.get(x + z * countWidth);
				
				float colorHeight = colorReference.getHeightForGrid(x, z);
				
				if (newHeight > oldHeight)
					newHeight = oldHeight;
				
				if (newHeight < colorHeight)
					newHeight = colorHeight;
					
				heights.set(x + z * countWidth, newHeight);
			}
		}
		
	}
	
	
	@Override
	public int getVersion() {
		return version;
	}


	/**
	 * Samples the curve once per unit of t. At each sample it copies reference heights within 1.5
	 * quad sizes (6 m with quad size 4), then smooths a window of 4 points around the nearest grid
	 * point with the reference as floor. Each sample scans the whole grid in copyGridLevelAt, so
	 * cost grows with curve length times point count.
	 */
	@Override
	public void levelCurve(Grid reference, Curve curve) {

		Vector p = new Vector();
		version++;
		
		for (float t = 0; t < curve.getLength(); t += 1.0f) {
			
			curve.get(p, null, t);
			
			// Nearest grid index of the sample, using the same centring as the map queries.
			int ix = (int) PMath.round((p.x() + width / 2) / Terrain.getQuadSize());
			int iz = (int) PMath.round((p.z() + height / 2) / Terrain.getQuadSize());
			
			copyGridLevelAt(reference, p.x(), p.z(), Terrain.getQuadSize() * 1.5f);
			lowPassFilter(reference, ix, iz, 4);
		}
	}


	/**
	 * Applies the same levelling as levelCurve along the straight segment from care to port in
	 * unit steps; equal endpoints give length 0 and no steps.
	 */
	@Override
	public void levelLine(Grid reference, Vector care, Vector port) {
		
		Vector p = new Vector();
		Vector v = new Vector();
		v.substract(port, care);
		
		version++;
		float len = v.length();
		v.normalize();
		
		for (float t = 0; t < len; t += 1.0f) {
			p.addMulti2(care, v, t);
			
			int ix = (int) PMath.round((p.x() + width / 2) / Terrain.getQuadSize());
			int iz = (int) PMath.round((p.z() + height / 2) / Terrain.getQuadSize());	
			
			copyGridLevelAt(reference, p.x(), p.z(), Terrain.getQuadSize() * 1.5f);
			lowPassFilter(reference, ix, iz, 4);
		}		
	}


	@Override
	public void levelMaxHeights(ArrayFloat max) {
		
		// A max value of 0 or less leaves that point uncapped, and max must hold at least as many
		// entries as the grid. The version counter is not changed.
		for (int i = 0; i < heights.length(); i++) {
			float m = max.get(i);
			if (m > 0.0f && heights.get(i) > m)
				heights.set(i, m);
		}
	}

	@Override
	public void levelContour(ArrayFloat contour) {

		version++;
		
		// Each height is mixed with its contour value through MathUtils.mix with 4 as first
		// argument, and the contour must not be longer than the grid.
		for (int i = 0; i < contour.length(); i++) {

			float h = heights.get(i);
			float m = contour.get(i);
			heights.set(i, MathUtils.mix(4.0f, h, m));			
		}
		
	}


	@Override
	public boolean isFlat() {
		return false;
	}
}
