/*
 * Describes a canyon feature whose terrain, mask and shadow meshes and textures live under
 * features/<name>/. It answers hole queries by ray-testing a contour mesh loaded when the object
 * is built. It casts a shadow and has no water, UUID or texture.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class Canyon implements Feature {
	
	/**
	 * Scratch origin and direction reused by every isHole call, so no vector is allocated per
	 * query.
	 */
	private Vector pos;
	private Vector dir;
	
	private String name;
	private MemoryMesh contourMesh;

	public Canyon(String name) {
		pos = new Vector();
		dir = new Vector();
		
		this.name = name;
		
		contourMesh = new MemoryMesh();
		// The mesh is read as the object is built, so addFeature loads it for every canyon it
		// adds.
		contourMesh.load("features/"+name+"/contour.me");
	}

	public String getName() {
		return name;
	}


	public String getAdditionalShadowMesh() {
		return "features/"+name+"/shadow.me";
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
	 * Casts a ray down from (x, 10000, y), with w 1 for the point and 0 for the direction, so the
	 * map y goes into the third component. Every contour triangle is tried, with no bounds check
	 * first, and the first triangle giving t > 0 makes the point a hole.
	 */
	public boolean isHole(float x, float y) {
		pos.set(x, 10000, y, 1);
		dir.set(0, -1, 0, 0);
		for(int i=0 ; i<contourMesh.getTrisNb(); i++) {
			MemoryTri tri = contourMesh.getTri(i);
			float t = TriIntersection.ray(tri.getV1().getVector(), tri.getV2().getVector(), tri.getV3().getVector(), pos, dir);
			if(t>0) {
				return true;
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
		return "canyon";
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
