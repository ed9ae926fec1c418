/*
 * Carries one prop's draw state from set to a later render or renderRefraction call. set keeps
 * mesh and material as references, loads the model matrix and spotlight arrays into the object's
 * own preallocated objects, and computes the MVP from the camera at that moment. Rendering then
 * uses that stored MVP, whatever the camera does afterwards. makeSQObject returns a new instance
 * each time, so queue entries never share these matrices or arrays.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterial;
import com.telrafen.railroads2.shaders.ShaderMaterialRefraction;
import com.telrafen.railroads2.shaders.ShaderTrack;

public class RenderRailwaysProp implements SwappingQueueFactory {
    
    private Mesh mesh;
    private Material material;
    
    private Matrix model = new Matrix();
    private Matrix mvp = new Matrix();
    
    /**
     * Sized by ShaderTrack.spotlightsNb; set calls copy on these arrays instead of keeping the
     * caller's references.
     */
    private Vec3Array spotlightPositions = new Vec3Array(ShaderTrack.spotlightsNb);
    private Vec3Array spotlightDirections = new Vec3Array(ShaderTrack.spotlightsNb);
    private FloatArray spotlightIntensities = new FloatArray(ShaderTrack.spotlightsNb);

    @Override
    public Object makeSQObject() {
        return new RenderRailwaysProp();
    }

    public void set(Mesh mesh, Material material, Matrix model, Camera camera, Sky sky, Vec3Array spotlightPositions, Vec3Array spotlightDirections, FloatArray spotlightIntensities) {
        
        this.spotlightPositions.copy(spotlightPositions);
        this.spotlightDirections.copy(spotlightDirections);
        this.spotlightIntensities.copy(spotlightIntensities);
        
        this.mesh = mesh;
        this.material = material;
        this.model.copy(model);
        this.mesh = mesh;
        // The MVP is fixed here, not at render time; a camera move reaches this prop only when set
        // runs again.
        this.mvp.copy(camera.computeMVP(model));
        
        
    }
    
    /**
     * Material maps, shadow-map state, both matrices and the spotlight arrays all go to the shader
     * before mesh.draw. set must have run first, or mesh and material are still null.
     */
    public void render(RenderAPI context, ShaderMaterial shader, ShadowMap shadow, LightDirectional light) {
               
        material.setMaps(shader);
        shadow.setShader(shader, light, model);
        shader.setMMatrix(model);
        shader.setMvpMatrix(mvp);
        shader.setSpotlightPositions(spotlightPositions);
        shader.setSpotlightDirections(spotlightDirections);
        shader.setSpotlightIntensities(spotlightIntensities);
        mesh.draw(context);
 
    }

    /**
     * Same sequence as render for the refraction shader, but no spotlight data is sent.
     */
    public void renderRefraction(RenderAPI context, ShaderMaterialRefraction shader, ShadowMap shadow, LightDirectional light) {
               
        material.setMaps(shader);
        shadow.setShader(shader, light, model);
        shader.setMMatrix(model);
        shader.setMvpMatrix(mvp);
        mesh.draw(context);
 
    }
}
