/*
 * Holds one queued draw of a power line segment with material maps, sun shadow and spotlights. set
 * copies the model matrix, scale, tr1, tr2 and the spotlight arrays, and computes the camera MVP
 * at once. render hands all of it to a ShaderPowerLine, sets up the shadow map for the stored
 * model and draws the mesh.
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
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderPowerLine;
import com.telrafen.railroads2.shaders.ShaderTrack;

public class RenderPowerLine implements SwappingQueueFactory
{
	private Mesh mesh;
	private Material material;
	private Matrix model = new Matrix();
	private Matrix mvp = new Matrix();
	private Vector tr1 = new Vector();
	private Vector tr2 = new Vector();
	private float scale;
	private Vec3Array spotlightPositions = new Vec3Array(ShaderTrack.spotlightsNb);
	private Vec3Array spotlightDirections = new Vec3Array(ShaderTrack.spotlightsNb);
	private FloatArray spotlightIntensities = new FloatArray(ShaderTrack.spotlightsNb);

	
	@Override
	public Object makeSQObject()
	{
		return new RenderPowerLine();
	}
	
	public void set(Mesh mesh, Material material, Matrix model, float scale, Vector tr1, Vector tr2, Camera camera, Sky sky, 
			Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotLightIntensities)
	{
		// The spotlight arrays, model, tr1 and tr2 are copied into this entry, so later changes by
		// the caller do not alter it; mesh and material stay references.
		this.spotlightPositions.copy(spotlightPositions);
		this.spotlightDirections.copy(spotlightDirections);
		this.spotlightIntensities.copy(spotLightIntensities);
		this.mesh = mesh;
		this.material = material;
		this.model.copy(model);
		this.mesh = mesh;
		this.scale = scale;
		this.tr1.set(tr1);
		this.tr2.set(tr2);
		// The MVP is built from the caller's model at set time, which equals the stored copy.
		this.mvp.copy(camera.computeMVP(model));
	}

	
	public void render(RenderAPI render, ShaderPowerLine shader, ShadowMap shadowmap, LightDirectional sun)
	{		
		// Material maps and the shadow setup come before the per-draw uniforms, and mesh.draw runs
		// last so every value is in place.
		material.setMaps(shader);
		shadowmap.setShader(shader, sun, model);
		shader.setMMatrix(model);
		shader.setMvpMatrix(mvp);
		shader.setScale(scale);
		shader.setTr1(tr1);
		shader.setTr2(tr2);
		shader.setSpotlightPositions(spotlightPositions);
		shader.setSpotlightDirections(spotlightDirections);
		shader.setSpotlightIntensities(spotlightIntensities);
		mesh.draw(render);
	}
}
