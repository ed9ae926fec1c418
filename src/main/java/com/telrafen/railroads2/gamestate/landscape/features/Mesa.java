/*
 * Describes a mesa feature with terrain and mask meshes, a texture and a texture map under
 * features/<name>/; it casts a shadow and carries no water. Its hole test is the same
 * bounds-then-ray scheme as Lake: a RectBounds check from the contour mesh, then a downward ray
 * against each contour triangle.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class Mesa implements Feature {

	/**
	 * Scratch origin and direction reused by every isHole call, so each call overwrites them.
	 */
	private Vector pos;
	private Vector dir;
	
	private String name;
	private MemoryMesh contourMesh;
	private RectBounds bounds;

	public Mesa(String name) {
		pos = new Vector();
		dir = new Vector();
		
		this.name = name;
		
		contourMesh = new MemoryMesh();
		// Loading happens in the constructor, and the bounds below are built from the loaded mesh,
		// so this load must come first.
		contourMesh.load("features/"+name+"/contour.me");
		
		bounds = new RectBounds(contourMesh);
	}

	public String getName() {
		return name;
	}


	public String getAdditionalShadowMesh() {
		return null;
	}

	public String getAlphaMesh() {
		return null;
	}

	public String getCapsMesh() {
		return null;
	}

	public String getMaskMesh() {
		return "features/"+name+"/mask.me";
	}

	public String getRiverMesh() {
		return null;
	}

	public String getTerrainMapTexture() {
		return "features/"+name+"/texturemap.jpga";
	}

	public String getTerrainMesh() {
		return "features/"+name+"/mesh.me";
	}

	public String getTerrainTexture() {
		return "features/"+name+"/texture.jpga";
	}

	public String getTerrainTextureMask() {
		return null;
	}

	public boolean hasShadow() {
		return true;
	}

	/**
	 * Example: isHole(3, 8) goes on only if RectBounds accepts (3, 8). The ray then starts at (3,
	 * 10000, 8) with direction (0, -1, 0), and the call returns true on the first triangle giving
	 * t > 0.
	 */
	public boolean isHole(float x, float y) {
		if(bounds.check(x, y)) {
			pos.set(x, 10000, y, 1);
			dir.set(0, -1, 0, 0);
			for(int i=0 ; i<contourMesh.getTrisNb(); i++) {
				MemoryTri tri = contourMesh.getTri(i);
				float t = TriIntersection.ray(tri.getV1().getVector(), tri.getV2().getVector(), tri.getV3().getVector(), pos, dir);
				if(t>0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Vector getWaterColor() {
		return null;
	}
	@Override
	public void setWaterColor(Vector waterColor) {
	}

	@Override
	public String getWaterMesh() {
		return null;
	}

	@Override
	public String getType() {
		return "mesa";
	}

	public void disable() {
	}

	public boolean isEnable() {
		return true;
	}

	public String getUUID() {
		return null;
	}

	@Override
	public String getTexture() {
		return null;
	}

	@Override
	public boolean shouldTranslate() {
		return false;
	}
	
}
