/*
 * Describes an inner lake whose terrain textures come from a shared texture name instead of the
 * feature folder, while its meshes stay under features/<name>/. It has no water color. Its hole
 * test matches InnerLake: a RectBounds check on the contour mesh, then a downward ray against each
 * contour triangle.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

public class InnerLakeTx implements Feature {
	private Vector pos;
	private Vector dir;

	private String name;
	private MemoryMesh contourMesh;
	private RectBounds bounds;
	/**
	 * Shared texture name taken from the tx argument; getTexture returns it, so Features.save
	 * writes it under the texture key.
	 */
	private String texture;

	public InnerLakeTx(String name, String tx) {
		pos = new Vector();
		dir = new Vector();
		
		this.name = name;
		this.texture = tx;
		
		contourMesh = new MemoryMesh();
		contourMesh.load("features/"+name+"/contour.me");
		
		bounds = new RectBounds(contourMesh);
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getTexture(){
		return texture;
	}

	@Override
	public String getType() {
		return "innerlake_tx";
	}

	@Override
	public String getUUID() {
		return null;
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public void disable() {
	}

	@Override
	public String getAlphaMesh() {
		return null;
	}

	@Override
	public String getTerrainMesh() {
		return "features/"+name+"/mesh.me";
	}

	@Override
	public String getCapsMesh() {
		return null;
	}

	@Override
	public String getRiverMesh() {
		return null;
	}

	@Override
	public String getMaskMesh() {
		return "features/"+name+"/mask.me";
	}

	@Override
	public String getAdditionalShadowMesh() {
		return null;
	}

	@Override
	public Vector getWaterColor() {
		return null;
	}

	/**
	 * Water color is neither stored nor returned, so a saved innerlake_tx node has no waterColor
	 * key.
	 */
	@Override
	public void setWaterColor(Vector newColor) {
	}

	@Override
	public String getWaterMesh() {
		return "features/"+name+"/water.me";
	}

	@Override
	public String getTerrainTexture() {
		// For the texture sand the paths are features/textures/sand.jpga here and
		// features/textures/sandmap.jpga for the map texture.
		return "features/textures/"+texture+".jpga";
	}

	@Override
	public String getTerrainMapTexture() {
		return "features/textures/"+texture+"map.jpga";
	}

	@Override
	public String getTerrainTextureMask() {
		return null;
	}

	/**
	 * The scratch pos and dir are set only after the bounds check passes; any t > 0 from the ray
	 * test means a hole.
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
	public boolean hasShadow() {
		return false;
	}

	@Override
	public boolean shouldTranslate() {
		return false;
	}
}
