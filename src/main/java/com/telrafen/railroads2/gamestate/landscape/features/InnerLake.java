/*
 * Describes an inner lake feature whose resources sit under features/<name>/, including a water
 * mesh and lake textures, with a water color built from the given vector. Hole queries must first
 * pass a rectangle test from RectBounds, built on the contour mesh. Only then are the contour
 * triangles ray-tested.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class InnerLake implements Feature {
	
	private Vector pos;
	private Vector dir;

	private String name;
	private MemoryMesh contourMesh;
	/**
	 * Stays null when the constructor gets no color; getWaterColor then returns null and
	 * Features.save writes no waterColor key.
	 */
	private Vector waterColor;
	private RectBounds bounds;

	public InnerLake(String name, Vector wc) {
		pos = new Vector();
		dir = new Vector();
		
		this.name = name;
		
		contourMesh = new MemoryMesh();
		contourMesh.load("features/"+name+"/contour.me");
		
		bounds = new RectBounds(contourMesh);
		if(wc!=null) {
			// A new Vector is built from wc rather than keeping the caller's reference.
			waterColor = new Vector(wc);
		}
		Log.notif("INNER: "+wc);
	}

	public void setWaterColor(Vector waterColor) {
		this.waterColor = new Vector(waterColor);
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
		return "features/"+name+"/lakemap.jpga";
	}

	public String getTerrainMesh() {
		return "features/"+name+"/mesh.me";
	}

	public String getTerrainTexture() {
		return "features/"+name+"/lake.jpga";
	}

	public String getTerrainTextureMask() {
		return null;
	}

	public boolean hasShadow() {
		return false;
	}

	/**
	 * Only when bounds.check passes is a ray cast downward from (x, 10000, y) and tested against
	 * each contour triangle, and the first t > 0 means a hole. A point outside the bounds returns
	 * false without touching the mesh.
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
		return waterColor;
	}
	@Override
	public String getWaterMesh() {
		return "features/"+name+"/water.me";
	}

	@Override
	public String getType() {
		return "innerlake";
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
