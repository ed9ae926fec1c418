/*
 * Describes a sea cut into the terrain whose textures come from the shared features/textures
 * folder, named by texture, while its meshes stay in features/<name>/. The constructor loads the
 * contour, shifts it by half of hws in x, and only then takes its rectangle. isHole tests points
 * against that shifted contour, using shared pos and dir scratch vectors that each call
 * overwrites.
 */
package com.telrafen.railroads2.gamestate.landscape.features;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.intersection.TriIntersection;
import com.telrafen.railroads2.mermaid.meshutils.MemoryMesh;
import com.telrafen.railroads2.mermaid.meshutils.MemoryTri;

/**
 * Sea whose terrain textures come from the shared features/textures folder, named by texture. Its
 * meshes are to be shifted by half the map width in x (shouldTranslate); the contour is shifted
 * here, before the bounds are taken from it.
 */
public class SeaTx implements Feature
{
	
	private Vector pos = new Vector();
	private Vector dir = new Vector();
	
	private String name;
	/**
	 * Name of the shared texture, used to build both terrain texture paths.
	 */
	private String texture;
	private MemoryMesh contourMesh;
	private RectBounds bounds;
	
	public SeaTx(String name, String texture, float hws)
	{
		this.name = name;
		this.texture = texture;
		
		contourMesh = new MemoryMesh();
		contourMesh.load("features/"+name+"/contour.me");
		
		// Moves every contour vertex right by hws/2, for example by 256 when hws is 512, so holes
		// line up with the translated meshes.
		for (int i=0; i<contourMesh.getVerticesNb(); i++) {
			Vector v = contourMesh.getVertex(i).getVector();
			v.x(v.x() + hws/2f);
		}
		// Must come after the shift, or the rectangle would sit hws/2 to the left of the contour.
		bounds = new RectBounds(contourMesh);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getType()
	{
		return "sea_tx";
	}
	
	public String getTexture() {
		return texture;
	}
	
	public String getTerrainMesh()
	{
		return "features/"+name+"/mesh.me";
	}
	
	public String getTerrainTexture()
	{
		return "features/textures/"+texture+".jpga";
	}
	
	public String getTerrainMapTexture()
	{
		// "map" is appended straight to the texture name: texture "sand" gives
		// features/textures/sandmap.jpga.
		return "features/textures/"+texture+"map.jpga";
	}
	
	public String getMaskMesh()
	{
		return "features/"+name+"/mask.me";
	}
	
	public String getCapsMesh()
	{
		return "features/"+name+"/caps.me";
	}
	
	public String getWaterMesh()
	{
		return "features/"+name+"/water.me";
	}
	
	public String getRiverMesh()
	{
		return null;
	}
	
	public String getAlphaMesh()
	{
		return null;
	}

	
	public String getAdditionalShadowMesh()
	{
		return null;
	}

	@Override
	public void disable() {
		
	}

	@Override
	public String getUUID()
	{
		return null;
	}

	@Override
	public Vector getWaterColor()
	{
		return null;
	}

	@Override
	public boolean hasShadow() {
		return false;
	}

	@Override
	public boolean shouldTranslate()
	{
		// The contour is already shifted in the constructor, so isHole compares x and z unchanged.
		return true;
	}
	
	@Override
	public boolean isEnable()
	{
		return true;
	}

	@Override
	public String getTerrainTextureMask() {
		return null;
	}
	
	@Override
	public boolean isHole(float x, float z)
	{
		// Points outside the shifted rectangle return false at once.
		if (bounds.check(x, z)) {
		
			// cast a ray straight down from above onto the contour
			pos.set(x, 10000, z, 1.0f);
			dir.set(0.0f, -1.0f, 0.0f, 0.0f);
			
			for (int i=0; i<contourMesh.getTrisNb(); i++) {
				MemoryTri tri = contourMesh.getTri(i);
				Vector v1 = tri.getV1().getVector();
				Vector v2 = tri.getV2().getVector();
				Vector v3 = tri.getV3().getVector();
			
				float f = TriIntersection.ray(v1, v2, v3, pos, dir);
				// The first triangle with a positive ray result makes the point a hole.
				if (f > 0)
					return true;
			}
		}
		return false;
	}

	@Override
	public void setWaterColor(Vector waterColor)
	{
		
	}
	
}
