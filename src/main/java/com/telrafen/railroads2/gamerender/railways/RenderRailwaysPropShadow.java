/*
 * Carries a mesh and model matrix from set to render for the shadow-map pass. Unlike the camera
 * passes, the MVP is not stored; it is built at render time from the light passed in.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderRailwaysPropShadow implements SwappingQueueFactory {
    
    private Mesh mesh;
    private Matrix model = new Matrix();

    @Override
    public Object makeSQObject() {
        return new RenderRailwaysPropShadow();
    }

    public void set(Matrix model, Mesh mesh, Sky sky) {

        this.model.copy(model);
        this.mesh = mesh;
        
    }
    
    public void render(RenderAPI context, ShaderShadowmap shader, LightDirectional light) {

        // Recomputed on every render, so the shadow follows the light's state at draw time rather
        // than at set time.
        shader.setMvpMatrix(light.computeMVP(model));
        mesh.draw(context);
 
    }
}
