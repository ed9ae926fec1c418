/*
 * Holds the landscape as two height grids of equal size and spacing, a bedrock layer and a ground
 * layer. Generation first builds bedrock from a named preset, then derives ground from it with a
 * hills brush, so generateBedrock must run before generateGround. Ground valley, spot, curve and
 * line levelling copy bedrock heights into ground around a place, then smooth the ground without
 * letting it drop below bedrock. Height and ray queries pass world x and z to the grids, and save
 * and load persist both layers.
 */
package com.telrafen.railroads2.gamestate.landscape.terrain;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.PriorityQueue;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;
import com.telrafen.railroads2.tools.Curve;
import com.telrafen.railroads2.tools.Path;

public class Terrain {

	private int width;
	private int height;
	
	private Grid groundGrid;
	private Grid bedRockGrid;
	

	private static final int TERRAIN_BLOCK_SIZE = 32;
	/**
	 * Spacing in metres between points of every grid built here, and the quad side HeightGrid uses
	 * for normals and levelling.
	 */
	private static final int TERRAIN_QUAD_SIZE = 4;
	
	public int getTerrainWidth() {
		return width;
	}
	
	public int getTerrainHeight() {
		return height;
	}

	/**
	 * Drops both grids, so methods that use a grid throw NullPointerException until generation or
	 * load runs again.
	 */
	public void clear() {
		width = 0;
		height = 0;
		groundGrid = null;
		bedRockGrid = null;	
	}
	
	/**
	 * Unknown presets give flat bedrock at height 4, and a null preset throws at the first equals
	 * call. The width and height stored here are reused by generateGround.
	 */
	public void generateBedrock(int w, int h, String preset, float amount, float freq) {
		
		width = w;
		height = h;
	
		if (preset.equals("hills")) {
			bedRockGrid = new HeightGrid(w, h, TERRAIN_QUAD_SIZE);
			BrushBedRockHills brush = new BrushBedRockHills(amount, freq);
			bedRockGrid.applyBrush(brush);
		}
		else if (preset.equals("plateaus")) {
			bedRockGrid = new HeightGrid(w, h, TERRAIN_QUAD_SIZE);
			BrushBedRockPlateaus brush = new BrushBedRockPlateaus(amount, freq);
			bedRockGrid.applyBrush(brush);
		}
		else if (preset.equals("mesas")) {
			bedRockGrid = new HeightGrid(w, h, TERRAIN_QUAD_SIZE);
			BrushBedRockMesas brush = new BrushBedRockMesas(amount, freq);
			bedRockGrid.applyBrush(brush);
		}
		else if (preset.equals("rifts")) {
			bedRockGrid = new HeightGrid(w, h, TERRAIN_QUAD_SIZE);
			BrushBedRockRifts brush = new BrushBedRockRifts(amount, freq);
			bedRockGrid.applyBrush(brush);
		}
		else {
			bedRockGrid = new HeightGrid(w, h, TERRAIN_QUAD_SIZE);
			
			bedRockGrid.setLevel(4.0f);
		}
	}

	public void generateGround(float ampl) {
		
		// Ground is built from bedrock through BrushHills with amplitude ampl, so bedRockGrid must
		// already exist.
		groundGrid = new HeightGrid(width, height, TERRAIN_QUAD_SIZE);
		BrushHills brush = new BrushHills(bedRockGrid, ampl);
		groundGrid.applyBrush(brush);
	}
	
	
	
	/**
	 * Runs five blur passes on bedrock only and leaves ground as it is.
	 */
	public void filter() {
		bedRockGrid.lowPassFilter();
		bedRockGrid.lowPassFilter();
		bedRockGrid.lowPassFilter();
		bedRockGrid.lowPassFilter();
		bedRockGrid.lowPassFilter();
	}
	
	
	public void filterAll() {
		bedRockGrid.lowPassFilter();
		groundGrid.lowPassFilter();
	}

	
	
	/**
	 * The keys written here, width, height, ground and bedRock, are the ones load reads back.
	 */
	public void save(PJson root) {
	
		root.putInt("width", width);
		root.putInt("height", height);
		
		PJson groundGridJson = new PJson();
		groundGrid.save(groundGridJson);	
		root.putObject("ground", groundGridJson);
		
		PJson bedrockGridJson = new PJson();
		bedRockGrid.save(bedrockGridJson);
		root.putObject("bedRock", bedrockGridJson);
	}
	
	
	public void load(PJson root) {
		
		width = root.getInt("width");
		height = root.getInt("height");
		
		groundGrid = new HeightGrid(width, height, TERRAIN_QUAD_SIZE);

		// Missing bedrock data, or data without heights, falls back to a FlatGrid of the same
		// size.
		PJson bedRockGridJson = root.getObject("bedRock");
		if (bedRockGridJson != null && bedRockGridJson.exists("heights")) {
			bedRockGrid = new HeightGrid(width, height, TERRAIN_QUAD_SIZE);
			bedRockGrid.load(bedRockGridJson);
		}
		else
			bedRockGrid = new FlatGrid(width, height, TERRAIN_QUAD_SIZE);
		

		// Ground missing from the save is filled from bedrock, so bedRockGrid has to be set first,
		// as it is above.
		PJson groundGridJson = root.getObject("ground");
		if (groundGridJson == null || !groundGridJson.exists("heights")) 
			groundGrid.copyGridLevelAt(bedRockGrid);
		else
			groundGrid.load(groundGridJson);
	}

	
	//Gets and sets
	
	
	public Grid getGroundGrid() {
		return groundGrid;
	}
	
	public Grid getBedRockGrid() {
		return bedRockGrid;
	}
	
	//getHeight of terrain at map coordinates
	public float getBedRockHeight(float x, float y) {
		// The y argument is the world z coordinate, and outside the grid the result is 0.
		return bedRockGrid.getHeightForMap(x, y);
	}
	
	//getHeight of ground, topmost
	public float getGroundHeight(float x, float y) {
		return groundGrid.getHeightForMap(x, y);
	}

	//find which triangle of the terrain's surface is hit by a ray.
	public float rayIntersection(Vector p, Vector d) {
		
		// Only the bedrock grid is hit-tested, not the ground.
		return bedRockGrid.rayIntersection(p, d);
	}


	/**
	 * For each path point, flattens bedrock to height 2 within the x value of checker point i
	 * times amount, so checker needs at least as many points as path.
	 */
	public void generateBedRockValley(Path path, Path checker, float amount) {
		
		for (int i = 0; i < path.getPointsNb(); i++) {
			Vector p = path.getPoint(i);
			Vector v = checker.getPoint(i);
			
			float range = v.x();
			
			bedRockGrid.setLevelInCircle(2.0f, p.x(), p.z(), range * amount);
		}
	}

	public void generateGroundValley(Path path, Path checker, float amount) {
		
		for (int i = 0; i < path.getPointsNb(); i++) {
			Vector p = path.getPoint(i);
			Vector v = checker.getPoint(i);
			
			float range = v.x();
			
			// Nearest grid indices of the path point, used as the centre of the smoothing window.
			int ix = (int) PMath.round((p.x() + width / 2) / getQuadSize());
			int iz = (int) PMath.round((p.z() + height / 2) / getQuadSize());		
			
			float r = range * amount;

			
			// The smoothing window in cells reaches two cells beyond the copy radius: r 12 with
			// quad size 4 gives 3 + 2 = 5.
			int irange = (int) PMath.round(r / getQuadSize()) + 2;
			
			groundGrid.copyGridLevelAt(bedRockGrid, p.x(), p.z(), r);
			groundGrid.lowPassFilter(bedRockGrid, ix, iz, irange);
		}
	}
	

	public static int getBlockSize() {
		return TERRAIN_BLOCK_SIZE;
	}

	public static int getQuadSize() {
		return TERRAIN_QUAD_SIZE;
	}

	
	public void levelCurve(Curve curve, float width, float altwidth) {
			
		groundGrid.levelCurve(bedRockGrid, curve);
	}

	public void levelLine(Vector care, Vector port) {

		groundGrid.levelLine(bedRockGrid, care, port);
	}

	/**
	 * Copies bedrock into ground within r of (x, z), then runs the bounded smoothing three times
	 * so the copied patch blends into the ground around it.
	 */
	public void levelSpot(float x, float y, float z, float r) {
		
		int ix = (int) PMath.round((width / 2 + x) / getQuadSize());
		int iz = (int) PMath.round((height / 2 + z) / getQuadSize());		
		int irange = (int) PMath.round(r / getQuadSize()) + 2;
		
		groundGrid.copyGridLevelAt(bedRockGrid, x, z, r);
		groundGrid.lowPassFilter(bedRockGrid, ix, iz, irange);
		groundGrid.lowPassFilter(bedRockGrid, ix, iz, irange);
		groundGrid.lowPassFilter(bedRockGrid, ix, iz, irange);
	}

	/**
	 * Flattens both layers to level within r of (x, z), so ground and bedrock meet there.
	 */
	public void straightenSpot(float x, float level, float z, float r) {
			
		groundGrid.setLevelInCircle(level, x, z, r);
		bedRockGrid.setLevelInCircle(level, x, z, r);
	}
	

	//Use a mesh to generate level contour map.
	public void levelContour(MemoryMesh m) {
		
	// Builds a distance field in grid cells from the points lying under the mesh, then turns it
	// into a 0..1 weight that both grids mix their heights with.
	int gw = groundGrid.getGridCountWidth();
	int gh = groundGrid.getGridCountHeight();
	
	int nbpoints = gw * gh;
		
	Vector p = new Vector();
	Vector v = new Vector(0.0f, -1f, 0.0f, 0.0f);
	
	// Points start at 1000000 as unreached, and any still unreached end with weight 1.
	ArrayFloat dist = new ArrayFloat(nbpoints);
	for (int i = 0; i < nbpoints; i++)
		dist.set(i, 1000000.0f);
	
	PriorityQueue pq = new PriorityQueue(20);

	//find and initialize vertices on ground
	for (int z = 0; z < groundGrid.getGridCountHeight(); z++) {
		int zvalue = getQuadSize() * z - height / 2;

		for (int x = 0; x < groundGrid.getGridCountWidth(); x++) {
			int xvalue = getQuadSize() * x - width / 2;
			
			for (int i = 0; i < m.getTrisNb(); i++) {
				
				MemoryTri tri = m.getTri(i);
				
				// Each point casts a ray straight down from height 10000 and is seeded at distance
				// 0 if any mesh triangle is hit.
				p.set(xvalue, 10000, zvalue, 1);
				
				if (TriIntersection.ray(tri.getV1().getVector(), tri.getV2().getVector(), tri.getV3().getVector(), p, v) > 0.0f) {
					dist.set(x + z * gw, 0.0f);
					
					// Queue entries hold grid indices in x and z, not world coordinates.
					Vector pos = new Vector(x, 0, z, 0);
					pq.add(pos, 0);
					break;
				}
			}
		}
	}
	
	while (pq.size() > 0) {
		Vector next = (Vector) pq.get();
		float dd = pq.getWeight(next);
		int nx = (int) next.x();
		int nz = (int) next.z();
		
		//too far
		if (dd > 17.0f)
			break;
		
		for (int z = -1; z <= 1; z++) {
			for (int x = -1; x <= 1; x++) {
				
				if (z == 0 && x == 0)
					continue;
				
				int px = nx + z;
				int pz = nz + x;
				
				if (px < 0 || px >= groundGrid.getGridCountWidth() || pz < 0 || pz >= groundGrid.getGridCountHeight())
					continue;
				
				int index = px + pz * gw;
				
				float cdist = dist.get(index);
				// A step to one of the 8 neighbours costs 1 straight or about 1.414 diagonally,
				// and a point is queued again only when this shortens its distance.
				float newdist = PMath.sqrt(z * z + x * x) + dd;
				
				if (cdist > newdist) {
					dist.set(index, newdist);
					Vector pos = new Vector(px, 0, pz, 0);
					pq.add(pos, newdist);
				}
			}
		}

	}
	
	
	for (int i = 0; i < nbpoints; i++) {
		float d = dist.get(i);
		// smoothstep from 5 to 17 cells maps each distance to the 0..1 weight, so points next to
		// the mesh get 0 and far points get 1.
		dist.set(i, MathUtils.smoothstep(5, 17, d));
	}
	
	groundGrid.levelContour(dist);
	bedRockGrid.levelContour(dist);
	}
}
