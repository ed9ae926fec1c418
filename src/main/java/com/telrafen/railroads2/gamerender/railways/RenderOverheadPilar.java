/*
 * Holds one queued draw of a pillar lit by spotlights and by the sun's shadow map. set turns a
 * position and direction into a model matrix, copies the spotlight data and computes the camera
 * MVP at once. render later feeds all of it to a ShaderMaterial and draws the mesh.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderMaterial;

public class RenderOverheadPilar implements SwappingQueueFactory
{
	private Mesh mesh;
	private Vector up = new Vector();
	private Vector side = new Vector();
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	private Vec3Array spotlightPositions = new Vec3Array(ShaderMaterial.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderMaterial.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderMaterial.spotlightsNb);


	
	@Override
	public Object makeSQObject()
	{
		return new RenderOverheadPilar();
	}
	
	public void set(Vector pos, Vector dir, Mesh mesh, Camera camera, Sky sky, 
			Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotLightIntensities)
	{
		// The frame uses world up and a side perpendicular to world up and dir, then moves to pos.
		// up is passed as world up and is not rebuilt from dir and side.
		model.setIdentity();
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y(), pos.z());

		this.mesh = mesh;
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotLightIntensities);
		
		// The MVP is fixed at set time from the camera given then, so render needs no camera.
		mvp.copy(camera.computeMVP(model));
	}

	
	public void render(RenderAPI render, ShaderMaterial material, ShadowMap shadowmap, LightDirectional sun)
	{		
		material.setSpotlightPositions(spotlightPositions);
		material.setSpotlightDirections(spotlightDirections);
		material.setSpotlightIntensities(spotlightIntensities);
		shadowmap.setShader(material, sun, model);
		material.setMMatrix(model);
		material.setMvpMatrix(mvp);
		mesh.draw(render);
	}
}
