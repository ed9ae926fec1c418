/*
 * Builds and draws the terrain of a map centred on the origin. The terrain has a ground surface
 * and a bedrock surface, each cut into square blocks of blockSize, plus vertical side strips along
 * the four map edges. The constructor lays out the blocks and sides, load creates the four
 * shaders, build fills the GPU buffers from two height grids, and rebuild refreshes them when a
 * grid's version changes. Each frame, drawTerrain culls against the camera and fills three
 * swapping queues, synchronize swaps them, and the render methods draw the queued entries. One
 * index and vertex buffer pair serves every block and another serves every side, while scratch
 * arrays such as blockVertices, sideVertices and the spotlight arrays are overwritten for each
 * block or side.
 */
package com.telrafen.railroads2.gamerender.landscape.terrain;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.landscape.terrain.Grid;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderBedRock;
import com.telrafen.railroads2.shaders.ShaderTerrain;
import com.telrafen.railroads2.shaders.ShaderTerrainMap;
import com.telrafen.railroads2.shaders.ShaderTerrainSide;

public class RenderTerrain {



	/**
	 * Index buffer bound for both ground and bedrock blocks: two triangles per quad over a square
	 * of quadCount + 1 points per edge.
	 */
	private IndexBufferManager ibm;
	/**
	 * Index buffer bound for every side strip, covering sideWidthCount by sideHeightCount points.
	 */
	private IndexBufferManager ibmSide;
	
	
	
	private ShaderBedRock shaderBedRock;
	private ShaderTerrain shaderTerrain;
	private ShaderTerrainMap shaderTerrainMap;
	private ShaderTerrainSide shaderTerrainSide;
	


	
	
	/**
	 * Local (x, z) offsets of the block grid points, two floats each, bound for every block;
	 * heights and normals reach each block separately through Block.build and Block.rebuild.
	 */
	private VertexBufferManager vbm;
	/**
	 * One float per side vertex, the offset x * quadSize along the strip, repeated on each of the
	 * sideHeightCount rows.
	 */
	private VertexBufferManager vbmSide;
	
	
	/**
	 * Scratch arrays sized to ShaderTerrain.spotlightsNb, refilled by Lights.buildArrays for each
	 * visible block in drawTerrain.
	 */
	private Vec3Array spotlightPositions;
	private Vec3Array spotlightDirections;
	private FloatArray spotlightIntensities;
	
	/**
	 * Filled by drawTerrain, swapped by synchronize and walked by the render methods; each is
	 * created with a RenderBlock or RenderSide instance, and its entries are cast back to that
	 * type.
	 */
	private SwappingQueue queueGroundBlocks;
	private SwappingQueue queueBedRockBlocks;
	private SwappingQueue queueSides;

	private int mapWidth;
	private int mapHeight;

	private int quadSize;
	private int blockSize;
	/**
	 * Points per grid row and column, one more than the quad count: mapWidth 1024 with quadSize 8
	 * gives 129.
	 */
	private int gridCountWidth;
	private int gridCountHeight;
	private int nbPoints;
	/**
	 * Per-point normals of each grid, recomputed before any block vertices are loaded from that
	 * grid.
	 */
	private NormalGrid groundNormals;
	private NormalGrid bedRockNormals;
	
	/**
	 * Quads along one block edge (integer division) and six indices per quad; blockSize 128 with
	 * quadSize 8 gives 16 quads and 1536 indices.
	 */
	private int quadCount;
	private int indicesNb;
	
	/**
	 * A side strip has one column per grid point along a block edge and five rows; sideVertices
	 * holds two floats per vertex (wall height, bedrock height), 17 * 5 * 2 = 170 in the example.
	 */
	private int sideWidthCount;
	private int sideHeightCount;
	private int indicesNbSide;
	private ArrayFloat sideVertices;
	
	
	/**
	 * Blocks across and down, by integer division; blockVertices holds four floats per block point
	 * (height, normal x, y, z) and is the same array every Block receives at construction.
	 */
	private int blockCountWidth;
	private int blockCountHeight;
	private ArrayFloat blockVertices;
	
	/**
	 * Row-major, index x + y * blockCountWidth; bedRockBlocks uses the same layout, so index i
	 * names the same square in both.
	 */
	private ArrayObject groundBlocks;
	private ArrayObject bedRockBlocks;
	
	/**
	 * Four runs in order: blockCountWidth strips with normal +z, blockCountWidth with -z,
	 * blockCountHeight with +x, blockCountHeight with -x.
	 */
	private ArrayObject sides;
	
	/**
	 * Grid versions last applied by rebuild; -1 makes the first rebuild run unless a grid reports
	 * -1.
	 */
	private int version;
	private int bedRockVersion;
	
	public RenderTerrain(int mapWidth, int mapHeight, int quadSize, int blockSize){
		
		
		

		
		this.spotlightPositions = new Vec3Array(ShaderTerrain.spotlightsNb);
		this.spotlightDirections = new Vec3Array(ShaderTerrain.spotlightsNb);
		this.spotlightIntensities = new FloatArray(ShaderTerrain.spotlightsNb);
		
		this.queueGroundBlocks = new SwappingQueue(new RenderBlock());
		this.queueBedRockBlocks = new SwappingQueue(new RenderBlock());
		this.queueSides = new SwappingQueue(new RenderSide());
		
		
		
		
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
		
		this.quadSize = quadSize;
		this.blockSize = blockSize;
		
		version = -1;
		bedRockVersion = -1;
		
		gridCountWidth = mapWidth / quadSize + 1;
		gridCountHeight = mapHeight / quadSize + 1;
		nbPoints = gridCountWidth * gridCountHeight;
		
		this.groundNormals = new NormalGrid(mapWidth, mapHeight, quadSize);
		this.bedRockNormals = new NormalGrid(mapWidth, mapHeight, quadSize);
		
		
		quadCount = blockSize / quadSize;	
		indicesNb = quadCount * quadCount * 6;
		
		sideWidthCount = quadCount + 1;
		sideHeightCount = 5;
		// Two triangles per quad over (sideWidthCount - 1) by 4 quads: 16 * 4 * 6 = 384 indices in
		// the example.
		indicesNbSide = (sideWidthCount - 1) * (sideHeightCount - 1) * 6;
		sideVertices = new ArrayFloat(sideWidthCount * sideHeightCount * 2);
		
		
		blockCountWidth = mapWidth / this.blockSize;
		blockCountHeight = mapHeight / this.blockSize;
		blockVertices = new ArrayFloat(sideWidthCount * sideWidthCount * 4);
		
		
		groundBlocks = new ArrayObject(blockCountWidth * blockCountHeight);
		for (int y = 0; y < blockCountHeight; y++) {
			for (int x = 0; x < blockCountWidth; x++) {
				// Subtracting half the map centres the blocks on the origin: with mapWidth 1024
				// and blockSize 128, block 0 starts at -512 and block 7 at 384.
				int startX = x * blockSize - mapWidth / 2;
				int startZ = y * blockSize - mapHeight / 2;
				groundBlocks.set(x + y * blockCountWidth, 
						new Block(mapWidth, mapHeight, blockSize, quadSize, startX, startZ, indicesNb, blockVertices));
			}
		}
		
		
		// Same layout and start corners as the ground blocks, and handed the same blockVertices
		// array.
		bedRockBlocks = new ArrayObject(blockCountWidth * blockCountHeight);
		for (int y = 0; y < blockCountHeight; y++) {
			for (int x = 0; x < blockCountWidth; x++) {
				int startX = x * blockSize - mapWidth / 2;
				int startZ = y * blockSize - mapHeight / 2;
				bedRockBlocks.set(x + y * blockCountWidth, 
						new Block(mapWidth, mapHeight, blockSize, quadSize, startX, startZ, indicesNb, blockVertices));
			}
		}
		
		// from here we make side blocks
		float b = blockSize;
		
		sides = new ArrayObject(blockCountWidth * 2 + blockCountHeight * 2);
		for (int i = 0; i < blockCountWidth; i++) {
			
			int x = i * blockSize;
			float z = 0;
					
			// Rotation about y (0 degrees here) combined with a translation to the map corner at
			// (-mapWidth / 2, mapHeight / 2).
			Matrix mt1 = new Matrix();
			Matrix mt2 = new Matrix();
			mt1.setRotate(0, 0, 1, 0);
			mt2.setTranslate(-mapWidth / 2, 0, mapHeight / 2);
			
			Matrix mt = new Matrix();
			mt.multiplyMM(mt1, mt2);
			
			// Middle of the strip in its own frame, half a block along it and 5 below zero,
			// transformed into world space as global.
			Vector local = new Vector(x + blockSize / 2, 0 - 5, z, 1);
			Vector global = new Vector();
			mt.multiplyMV(global, local);
			
			Vector n = new Vector(0, 0, 1, 0);
			
			Side side = new Side(sideWidthCount * sideHeightCount, mt, n, x, indicesNbSide, global, b);
			
			this.sides.set(i, side);
		}
		
		for (int i = 0; i < blockCountWidth; i++) {
			
			int x = i * blockSize;
			float z = 0;
					
			Matrix mt1 = new Matrix();
			Matrix mt2 = new Matrix();
			// Like the first run but turned 180 degrees about y with the opposite normal, stored
			// after the first run.
			mt1.setRotate(180, 0, 1, 0);
			mt2.setTranslate(-mapWidth / 2, 0, mapHeight / 2);
			
			Matrix mt = new Matrix();
			mt.multiplyMM(mt1, mt2);
			
			Vector local = new Vector(x + blockSize / 2, 0 - 5, z, 1);
			Vector global = new Vector();
			mt.multiplyMV(global, local);
			
			Vector n = new Vector(0, 0, -1, 0);
			
			Side side = new Side(sideWidthCount * sideHeightCount, mt, n, x, indicesNbSide, global, b);
			
			this.sides.set(blockCountWidth + i, side);
		}
		
		for (int i = 0; i < blockCountHeight; i++) {
			
			int z = i * blockSize;
					
			Matrix mt1 = new Matrix();
			Matrix mt2 = new Matrix();
			// The z-running strips swap width and height in the translation relative to the x runs
			// and are stored from index 2 * blockCountWidth.
			mt1.setRotate(90, 0, 1, 0);
			mt2.setTranslate(-mapHeight / 2, 0, mapWidth / 2);
			
			Matrix mt = new Matrix();
			mt.multiplyMM(mt1, mt2);
			
			// the side is built along its local x axis, the rotation turns it onto the map edge
			Vector local = new Vector(z + blockSize / 2, 0 - 5, 0, 1);
			Vector global = new Vector();
			mt.multiplyMV(global, local);
			
			Vector n = new Vector(1, 0, 0, 0);
			
			Side side = new Side(sideWidthCount * sideHeightCount, mt, n, z, indicesNbSide, global, b);
			
			this.sides.set(2 * blockCountWidth + i, side);
		}
		
		for (int i = 0; i < blockCountHeight; i++) {
			
			int z = i * blockSize;
					
			Matrix mt1 = new Matrix();
			Matrix mt2 = new Matrix();
			// At -90 degrees with normal -x, this last run fills from index 2 * blockCountWidth +
			// blockCountHeight to the end of the array.
			mt1.setRotate(-90, 0, 1, 0);
			mt2.setTranslate(-mapHeight / 2, 0, mapWidth / 2);
			
			Matrix mt = new Matrix();
			mt.multiplyMM(mt1, mt2);
			
			Vector local = new Vector(z + blockSize / 2, 0 - 5, 0, 1);
			Vector global = new Vector();
			mt.multiplyMV(global, local);
			
			Vector n = new Vector(-1, 0, 0, 0);
			
			Side side = new Side(sideWidthCount * sideHeightCount, mt, n, z, indicesNbSide, global, b);
			
			this.sides.set(2 * blockCountWidth + blockCountHeight + i, side);
		}
		
	}
	

	/**
	 * Creates the four shaders from the pool; must run before any render method binds them.
	 */
	public void load(ResourcePool res) {
		
		this.shaderTerrain = new ShaderTerrain(res);
		this.shaderTerrainMap = new ShaderTerrainMap(res);
		this.shaderTerrainSide = new ShaderTerrainSide(res);
		this.shaderBedRock = new ShaderBedRock(res);
		
	}
	
	/**
	 * Copies one block's square of grid points into blockVertices. For each row and column it
	 * turns the centred offset back into a grid index by adding half the map size and dividing by
	 * quadSize, then writes the height and three normal components. For blockStartZ -384,
	 * mapHeight 1024, quadSize 8 and z 128, gridZ is (512 - 384 + 128) / 8 = 32. The array is
	 * shared, so each block must consume it before the next call.
	 */
	public void loadGridToBlockVertices(int blockStartX, int blockStartZ, Grid grid, NormalGrid gridNormal) {
		
		int index = 0;
		// The bound blockSize + 1 includes the far edge, so neighbouring blocks share their border
		// row and column.
		for (int z = 0; z < this.blockSize + 1; z += this.quadSize) {
			int gridZ = (this.mapHeight / 2 + blockStartZ + z) / this.quadSize;
			for (int x = 0; x < this.blockSize + 1; x += this.quadSize) {		
				int gridX = (this.mapWidth / 2 + blockStartX + x) / this.quadSize;
				// Row-major index with gridCountWidth points per row, used for the three normal
				// lookups.
				int gridPointIndex = gridZ * this.gridCountWidth + gridX;
				this.blockVertices.set(index * 4 + 0, grid.getHeightForGrid(gridX, gridZ));
				this.blockVertices.set(index * 4 + 1, gridNormal.getX(gridPointIndex));
				this.blockVertices.set(index * 4 + 2, gridNormal.getY(gridPointIndex));
				this.blockVertices.set(index * 4 + 3, gridNormal.getZ(gridPointIndex));
				index++;
			}
		}
		
	}
	
	/**
	 * First fill after load: loads every ground block, then every bedrock block, from its grid,
	 * then creates the shared block and side buffers and gives each side a zeroed first fill.
	 * Later grid edits go through rebuild.
	 */
	public void build(ResourcePool identifier, Grid bedrockGrid, Grid groundGrid) {
				
		// Normals come first because loadGridToBlockVertices reads them for every block.
		this.groundNormals.computeNormals(groundGrid);
		int blockPoints = (this.blockSize / this.quadSize) + 1;
		
		for (int i = 0; i < this.groundBlocks.size(); i++) {
			Block b = (Block)this.groundBlocks.get(i);
			
			this.loadGridToBlockVertices(b.getStartX(), b.getStartZ(), groundGrid, this.groundNormals);
			// The block consumes blockVertices here, before the next iteration overwrites it.
			b.build(identifier, blockVertices);

		}
		
		this.bedRockNormals.computeNormals(bedrockGrid);
		for (int i = 0; i < this.bedRockBlocks.size(); i++) {
			Block b = (Block)this.bedRockBlocks.get(i);
			
			this.loadGridToBlockVertices(b.getStartX(), b.getStartZ(), bedrockGrid, this.bedRockNormals);
			b.build(identifier, blockVertices);
			
		}
		
	
		
		
		
		// Local (x, z) offsets of every block point; identical for all blocks, so one buffer
		// serves them all.
		ArrayFloat vertices = new ArrayFloat(blockPoints * blockPoints * 2);
		
		int index = 0;
		for (int z = 0; z < this.blockSize + 1; z += this.quadSize) {
			for (int x = 0; x < this.blockSize + 1; x += this.quadSize) {
				vertices.set(index * 2 + 0, x);
				vertices.set(index * 2 + 1, z);
				index++;
			}
		}
		
		// Byte size is the float count times 4.
		this.vbm = new VertexBufferManager(identifier, vertices.length() * 4, 2);
		this.vbm.load(vertices, 0, vertices.length());
		this.vbm.addVertexAttribute(0, 2);
		
		// Indices are shorts, so a block's point count must stay below 32768; it is 17 * 17 = 289
		// in the example.
		ArrayShort indices = new ArrayShort(this.quadCount * this.quadCount * 6);
		
		index = 0;
		for (int z = 0; z < this.quadCount; z++) {			
			for (int x = 0; x < this.quadCount; x++) {				
				// upper triangle
				indices.set(index + 0, (short) (z * blockPoints + x + 0));
				indices.set(index + 1, (short) ((z + 1) * blockPoints + x + 1));
				indices.set(index + 2, (short) (z * blockPoints + x + 1));
				index += 3;
				
				// Second triangle of the quad: with blockPoints 17, the quad at x 0, z 0 yields
				// triangles 0, 18, 1 and 0, 17, 18.
				indices.set(index + 0, (short) (z * blockPoints + x + 0));
				indices.set(index + 1, (short) ((z + 1) * blockPoints + x + 0));
				indices.set(index + 2, (short) ((z + 1) * blockPoints + x + 1));
				index += 3;
			}	
		}
		
		// Byte size is the short count times 2.
		this.ibm = new IndexBufferManager(identifier, indices.length() * 2);
		this.ibm.add(indices, 0);
		
		// Every row repeats the same offsets along the strip, so rows differ only in the heights
		// each Side supplies.
		ArrayFloat px = new ArrayFloat(sideHeightCount * sideWidthCount);
		
		index = 0;
		for (int z = 0; z < sideHeightCount; z++) {
			for (int x = 0; x < sideWidthCount; x++) {
				px.set(index, x * quadSize);
				index++;
			}
		}
		
		this.vbmSide = new VertexBufferManager(identifier, px.length() * 4, 1);
		this.vbmSide.load(px, 0, px.length());
		this.vbmSide.addVertexAttribute(0, 1);
		
		// Same two-triangle pattern as the block indices, over the side grid.
		indices = new ArrayShort(indicesNbSide);
		
		index = 0;
		for (int z = 0; z < sideHeightCount - 1; z++) {			
			for (int x = 0; x < sideWidthCount - 1; x++) {				
				// upper triangle
				indices.set(index + 0, (short) (z * sideWidthCount + x + 0));
				indices.set(index + 1, (short) ((z + 1) * sideWidthCount + x + 1));
				indices.set(index + 2, (short) (z * sideWidthCount + x + 1));
				index += 3;
				
				indices.set(index + 0, (short) (z * sideWidthCount + x + 0));
				indices.set(index + 1, (short) ((z + 1) * sideWidthCount + x + 0));
				indices.set(index + 2, (short) ((z + 1) * sideWidthCount + x + 1));
				index += 3;
			}	
		}
		
		this.ibmSide = new IndexBufferManager(identifier, indices.length() * 2);
		this.ibmSide.add(indices, 0);
		
		// px is reused as all zeros for each side's first fill, before any grid data arrives.
		for (int z = 0; z < sideHeightCount; z++) {
			for (int x = 0; x < sideWidthCount; x++) {
				px.set(z * sideWidthCount + x, 0);
			}
		}
		
		for (int i = 0; i < this.sides.size(); i++) {
			Side s = (Side)this.sides.get(i);
			s.build(identifier);
			s.rebuild(px);
		}
		
	}
	
	/**
	 * Refreshes blocks and sides after grid edits, keyed on version numbers: ground blocks and all
	 * sides are redone whenever either grid changed, bedrock blocks only when the bedrock version
	 * moved. For each edge it samples the outermost grid row or column into sideVertices, one
	 * strip per block, and each Side consumes it before the next strip overwrites it.
	 */
	public void rebuild(Grid bedrockGrid, Grid groundGrid) {
	
		// only rebuild when the ground grid or the bedrock grid has changed
		if (groundGrid.getVersion() == this.version && bedrockGrid.getVersion() == this.bedRockVersion) {
			return;
		}
		// Only the ground version is stored here; the bedrock version is stored inside its own
		// check below.
		this.version = groundGrid.getVersion();

		
		
		
		this.groundNormals.computeNormals(groundGrid);
		
		int gridCountWidthInBlock = this.blockSize / this.quadSize;
		
		for (int i = 0; i < this.groundBlocks.size(); i++) {
			Block b = (Block)this.groundBlocks.get(i);
			
			this.loadGridToBlockVertices(b.getStartX(), b.getStartZ(), groundGrid, this.groundNormals);
			b.rebuild(blockVertices);
			
		}
		
		// the bedrock blocks only when the bedrock grid has changed, not on every ground edit
		if (bedrockGrid.getVersion() != this.bedRockVersion) {
			this.bedRockVersion = bedrockGrid.getVersion();
			this.bedRockNormals.computeNormals(bedrockGrid);
			for (int i = 0; i < this.bedRockBlocks.size(); i++) {
				Block b = (Block)this.bedRockBlocks.get(i);
				
				this.loadGridToBlockVertices(b.getStartX(), b.getStartZ(), bedrockGrid, this.bedRockNormals);
				b.rebuild(blockVertices);
				
			}
		}
		
		// Normal +z strips read the last grid row, columns ascending. Adjacent strips share a
		// column, because dx = sideWidthCount - 1 of block x equals dx = 0 of block x + 1; with 8
		// blocks of 16 quads the last column read is 128 = gridCountWidth - 1.
		for (int x = 0; x < blockCountWidth; x++) {
			for (int y = 0; y < sideHeightCount; y++) {
				for (int dx = 0; dx < this.sideWidthCount; dx++) {				
					int gx = this.blockSize / this.quadSize * x + dx;
					int gy = -1 + groundGrid.getGridCountHeight();
					
					float groundZ = groundGrid.getHeightForGrid(gx, gy);
					float bedRockZ =  bedrockGrid.getHeightForGrid(gx, gy);
					// height goes linearly from the ground level at the top row down to -20 at the bottom row
					this.sideVertices.set((y * this.sideWidthCount + dx) * 2 + 0, groundZ + ((-20f - groundZ) * ((float)y / (sideHeightCount - 1f)) ));
					// The second float is the bedrock height of that column, the same on every
					// row.
					this.sideVertices.set((y * this.sideWidthCount + dx) * 2 + 1, bedRockZ);
				}
			}
			
			Side s = (Side)this.sides.get(x);
			s.rebuild(this.sideVertices);
			
		}
		
		// Normal -z strips read the first grid row with columns walked from the far end, so dx 0
		// of block 0 reads column gridCountWidth - 1.
		for (int x = 0; x < blockCountWidth; x++) {
			for (int y = 0; y < sideHeightCount; y++) {
				for (int dx = 0; dx < this.sideWidthCount; dx++) {				
					int gx = -1 + groundGrid.getGridCountWidth() - (this.blockSize / this.quadSize * x + dx);
					int gy = 0;
					
					float groundZ = groundGrid.getHeightForGrid(gx, gy);
					float bedRockZ =  bedrockGrid.getHeightForGrid(gx, gy);
					// height goes linearly from the ground level at the top row down to -20 at the bottom row
					this.sideVertices.set((y * sideWidthCount + dx) * 2 + 0, groundZ + ((-20f - groundZ) * ((float)y / (sideHeightCount - 1f)) ));
					this.sideVertices.set((y * this.sideWidthCount + dx) * 2 + 1, bedRockZ);
				}
			}
			
			Side s = (Side)this.sides.get(blockCountWidth + x);
			s.rebuild(this.sideVertices);
			
		}
		
		
		// Normal +x strips read the last grid column with rows walked from the far end.
		for (int z = 0; z < blockCountHeight; z++) {
			for (int y = 0; y < sideHeightCount; y++) {
				for (int dz = 0; dz < this.sideWidthCount; dz++) {				
					int gx = -1 + groundGrid.getGridCountWidth();
					int gy = groundGrid.getGridCountHeight() - (this.blockSize / this.quadSize * z + dz) - 1;
					
					float groundZ = groundGrid.getHeightForGrid(gx, gy);
					float bedRockZ =  bedrockGrid.getHeightForGrid(gx, gy);
					// height goes linearly from the ground level at the top row down to -20 at the bottom row
					this.sideVertices.set((y * this.sideWidthCount + dz) * 2 + 0, groundZ + ((-20f - groundZ) * ((float)y / (sideHeightCount - 1f)) ));
					this.sideVertices.set((y * this.sideWidthCount + dz) * 2 + 1, bedRockZ);
				}
			}
			
			Side s = (Side)this.sides.get(2 * blockCountWidth + z);
			s.rebuild(this.sideVertices);
			
		}
		
		// Normal -x strips read the first grid column, rows ascending.
		for (int z = 0; z < blockCountHeight; z++) {
			for (int y = 0; y < sideHeightCount; y++) {
				for (int dz = 0; dz < this.sideWidthCount; dz++) {				
					int gx = 0;
					int gy =  (this.blockSize / this.quadSize * z + dz) ;
					
					float groundZ = groundGrid.getHeightForGrid(gx, gy);
					float bedRockZ =  bedrockGrid.getHeightForGrid(gx, gy);
					// height goes linearly from the ground level at the top row down to -20 at the bottom row
					this.sideVertices.set((y * this.sideWidthCount + dz) * 2 + 0, groundZ + ((-20f - groundZ) * ((float)y / (sideHeightCount - 1f)) ));
					this.sideVertices.set((y * this.sideWidthCount + dz) * 2 + 1, bedRockZ);
				}
			}
			
			Side s = (Side)this.sides.get(2 * blockCountWidth + blockCountHeight + z);
			s.rebuild(this.sideVertices);
			
		}
	}
	
	/**
	 * Culls and queues work for the render methods. Each ground block whose centre and radius the
	 * camera can view is queued with spotlight arrays built for its centre. When
	 * editTerrainBedrock is set, the bedrock block at the same index is queued too, reusing the
	 * ground block's visibility test and lights. Visible sides are queued with the camera.
	 */
	public void drawTerrain(boolean editTerrainBedrock, Camera projView, Lights lights) {
						
		queueGroundBlocks.reset();
		queueBedRockBlocks.reset();
		
		for (int i = 0; i < groundBlocks.size(); i++) {
			Block b = (Block)groundBlocks.get(i);
			// only render what can be seen
			if (projView.canView(b.getCenter(), b.getRadius())) {
				// The three spotlight arrays are refilled for each visible block before being
				// handed to its queue entry.
				lights.buildArrays(b.getCenter(), spotlightPositions, spotlightDirections, spotlightIntensities, false, 0);
				((RenderBlock)queueGroundBlocks.queue()).set(b, spotlightPositions, spotlightDirections, spotlightIntensities);
							
				if (editTerrainBedrock) {							
					Block bedRockBlock = (Block)bedRockBlocks.get(i);
					((RenderBlock)queueBedRockBlocks.queue()).set(bedRockBlock, spotlightPositions, spotlightDirections, spotlightIntensities);							
				}
			}
		}
		
		queueSides.reset();
		for (int i = 0; i < sides.size(); i++) {
			Side s = (Side)sides.get(i);
			if (projView.canView(s.getCenter(), s.getRadius())) {
				((RenderSide)queueSides.queue()).set(projView, s);
			}
		}
		
	}
	
	/**
	 * Swaps the three queues that drawTerrain fills and the render methods iterate; called between
	 * the two.
	 */
	public void synchronize() {
		queueGroundBlocks.swap();
		queueBedRockBlocks.swap();
		queueSides.swap();
	}
	
	/**
	 * Draws the queued ground blocks with the map shader. It sets textures, the camera matrix, sun
	 * and sky lighting and the map size, binds the shared block buffers once, then lets each
	 * RenderBlock draw. Needs load and build to have run.
	 */
	public void renderTerrainMap(RenderAPI api, Camera projView, Sky sky, Texture ground1, Texture ground2, Texture splatmap) {
		
		shaderTerrainMap.bind();
		shaderTerrainMap.setGround1(ground1);
		shaderTerrainMap.setGround2(ground2);
		shaderTerrainMap.setSplatmap(splatmap);
		
		shaderTerrainMap.setMvp(projView.getViewProjection());
		
		shaderTerrainMap.setSunDirection(sky.getSun().getLightVector());
		shaderTerrainMap.setSunIntensity(sky.getSun().getIntensity());
		shaderTerrainMap.setSunColor(sky.getSunColor().getVector());
		shaderTerrainMap.setSkyColor(sky.getAmbientColor().getVector());
		shaderTerrainMap.setSkyIntensity(sky.getAmbientIntensity());
		
		shaderTerrainMap.setWidth(mapWidth);
		shaderTerrainMap.setHeight(mapHeight);
	
		
		
		ibm.bind();
		vbm.bind();
		
		for (int i = 0; i < queueGroundBlocks.size(); i++) {
			RenderBlock rb = (RenderBlock)queueGroundBlocks.get(i);
			rb.renderMap(api, shaderTerrainMap);
		}
		
		
	}
	
	/**
	 * Uses the same block buffers as the ground; only blocks queued while editTerrainBedrock was
	 * set appear.
	 */
	public void renderTerrainBedRock(RenderAPI api, Camera projView) {

		shaderBedRock.bind();
		// Line size grows with camera height: at y 500 it is 0.15 + 0.5 = 0.65.
		shaderBedRock.setLinesize(0.15f + projView.getPosition().y() / 1000f);
		shaderBedRock.setMvp(projView.getViewProjection());
	
		ibm.bind();
		vbm.bind();

		for (int i = 0; i < queueBedRockBlocks.size(); i++) {
			RenderBlock rb = (RenderBlock)queueBedRockBlocks.get(i);	
			rb.renderBedRock(api, shaderBedRock);
		}	
	}
		
	
	/**
	 * Same setup as renderTerrainMap with the terrain shader, plus the shadow map set for the sun
	 * before the per-block draws.
	 */
	public void renderTerrain(RenderAPI api, Camera projView, Sky sky, Texture ground1, Texture ground2, ShadowMap shadows, Texture splatmap) {

		shaderTerrain.bind();
		
		shaderTerrain.setGround1(ground1);
		shaderTerrain.setGround2(ground2);	
		shadows.setShader(shaderTerrain, sky.getSun(), null);
		
		shaderTerrain.setSplatmap(splatmap);
		
		shaderTerrain.setMvp(projView.getViewProjection());
		
		shaderTerrain.setSunDirection(sky.getSun().getLightVector());
		shaderTerrain.setSunIntensity(sky.getSun().getIntensity());
		shaderTerrain.setSunColor(sky.getSunColor().getVector());
		shaderTerrain.setSkyColor(sky.getAmbientColor().getVector());
		shaderTerrain.setSkyIntensity(sky.getAmbientIntensity());
		
		shaderTerrain.setWidth(mapWidth);
		shaderTerrain.setHeight(mapHeight);
	
		
		
		ibm.bind();
		vbm.bind();
		
		for (int i = 0; i < queueGroundBlocks.size(); i++) {
			RenderBlock rb = (RenderBlock)queueGroundBlocks.get(i);
			rb.render(api, shaderTerrain);
		}
		
		
	}
	
	/**
	 * Draws the queued side strips with the rock-layer shader, binding the side index and vertex
	 * buffers instead of the block ones.
	 */
	public void renderTerrainSide(RenderAPI api, Camera projView, Sky sky, Texture rocklayer1, Texture rocklayer2, Texture rocklayer3, Texture noise) {
		
		shaderTerrainSide.bind();
		shaderTerrainSide.setRocklayer2(rocklayer2);
		shaderTerrainSide.setRocklayer3(rocklayer3);
		shaderTerrainSide.setRocklayer1(rocklayer1);
		shaderTerrainSide.setNoise(noise);
		
		shaderTerrainSide.setMvp(projView.getViewProjection());
		
		shaderTerrainSide.setSunDirection(sky.getSun().getLightVector());
		shaderTerrainSide.setSunIntensity(sky.getSun().getIntensity());
		shaderTerrainSide.setSunColor(sky.getSunColor().getVector());
		shaderTerrainSide.setSkyColor(sky.getAmbientColor().getVector());
		shaderTerrainSide.setSkyIntensity(sky.getAmbientIntensity());
		
		this.ibmSide.bind();
		this.vbmSide.bind();
		
		for (int i = 0; i < queueSides.size(); i++) {
			RenderSide rs = (RenderSide)queueSides.get(i);
			rs.render(api, shaderTerrainSide);
		}
	}
	
	

}
