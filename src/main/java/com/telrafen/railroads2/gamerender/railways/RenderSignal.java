/*
 * Builds a signal's model matrix from a position and a facing direction, then carries it with the
 * mesh, the camera's MVP and the spotlight arrays to render. render draws with an emissive
 * material shader, sending spotlight, shadow and matrix state but no material maps. set must run
 * before render, since mesh starts null. The MVP is fixed at set time from the camera passed in.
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
import com.telrafen.railroads2.shaders.ShaderMaterialEmit;

public class RenderSignal implements SwappingQueueFactory {
    
    private Mesh mesh;
    
    private Vector up = new Vector();
    private Vector side = new Vector();
    
    private Matrix model = new Matrix();
    private Matrix mvp = new Matrix();
    
    private Vec3Array spotlightPositions = new Vec3Array(ShaderMaterial.spotlightsNb);
    private Vec3Array spotlightDirections = new Vec3Array(ShaderMaterial.spotlightsNb);
    private FloatArray spotlightIntensities = new FloatArray(ShaderMaterial.spotlightsNb);

    @Override
    public Object makeSQObject() {
        return new RenderSignal();
    }

    public void set(Vector pos, Vector dir, Mesh mesh, Camera camera, Sky sky, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities) {
        model.setIdentity();
        
		// The frame starts from world up with w = 1; side is perpendicular to both up and dir. A
		// dir pointing straight up or down gives a zero cross product. up is not re-derived from
		// dir, so for a sloped dir, up and dir are not perpendicular.
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		model.setLookAt(dir, side, up);
		// The rotation is written first and the position applied after it, so the signal is
		// oriented and then placed at pos.
		model.translate(pos.x(), pos.y(), pos.z());

        this.mesh = mesh;
        
        this.spotlightPositions.copy(spotlightPositions);
        this.spotlightDirections.copy(spotlightDirections);
        this.spotlightIntensities.copy(spotlightIntensities);
        
        mvp.copy(camera.computeMVP(model));
        
    }
    
    /**
     * Spotlight arrays, shadow-map state and both matrices are all set before mesh.draw.
     */
    public void render(RenderAPI context, ShaderMaterialEmit shader, ShadowMap shadow, LightDirectional light) {
               
        shader.setSpotlightPositions(spotlightPositions);
        shader.setSpotlightDirections(spotlightDirections);
        shader.setSpotlightIntensities(spotlightIntensities);
        
        shadow.setShader(shader, light, model);
        shader.setMMatrix(model);
        shader.setMvpMatrix(mvp);

        mesh.draw(context);
 
    }
}
