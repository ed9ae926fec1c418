/*
 * Describes a lake feature with terrain, caps, mask and water meshes plus lake textures under
 * features/<name>/, and a water color taken once at construction. Its hole test checks the
 * RectBounds of the contour mesh before ray-testing the contour triangles.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class Lake implements Feature {

	private Vector pos;
	private Vector dir;

	private String name;
	private MemoryMesh contourMesh;
	/**
	 * Set only by the constructor and null when no color is given; setWaterColor leaves it
	 * unchanged.
	 */
	private Vector waterColor;
	private RectBounds bounds;

	public Lake(String name, Vector wc) {
		pos = new Vector();
		dir = new Vector();
		
		this.name = name;
		
		contourMesh = new MemoryMesh();
		contourMesh.load("features/"+name+"/contour.me");
		
		bounds = new RectBounds(contourMesh);
		if(wc!=null) {
			waterColor = new Vector(wc);
		}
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

	/**
	 * Lake is the only class here that returns a caps mesh; for the name bay the path is
	 * features/bay/caps.me.
	 */
	public String getCapsMesh() {
		return "features/"+name+"/caps.me";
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
	 * A point outside the bounds returns false at once. Otherwise a ray from (x, 10000, y)
	 * pointing along -y is tested against each contour triangle, and the first triangle with t > 0
	 * makes the point a hole.
	 */
	@Override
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
	public void setWaterColor(Vector waterColor) {
	}
	@Override
	public String getWaterMesh() {
		return "features/"+name+"/water.me";
	}

	@Override
	public String getType() {
		return "lake";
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
