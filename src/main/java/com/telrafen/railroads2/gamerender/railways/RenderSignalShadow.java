/*
 * Builds the same position-and-direction model matrix as RenderSignal, without camera or lights,
 * and keeps it with the mesh for the shadow-map pass. render multiplies it by the light's MVP at
 * draw time, so the light's current state is used.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderShadowmap;

public class RenderSignalShadow implements SwappingQueueFactory {
    
    private Mesh mesh;
    
    private Vector up = new Vector();
    private Vector side = new Vector();
    
    private Matrix model = new Matrix();

    @Override
    public Object makeSQObject() {
        return new RenderSignalShadow();
    }

    public void set(Vector pos, Vector dir, Mesh mesh) {
        model.setIdentity();
        
		// Same world-up start and frame steps as RenderSignal, so a signal's shadow matches its
		// lit mesh; a vertical dir gives a zero side vector.
		up.set(0, 1, 0, 1);
		side.cross(up, dir);
		side.normalize();
		model.setLookAt(dir, side, up);
		model.translate(pos.x(), pos.y(), pos.z());

        this.mesh = mesh;
    }
    
    public void render(RenderAPI context, ShaderShadowmap shader, LightDirectional light) {
               
        shader.setMvpMatrix(light.computeMVP(model));
        mesh.draw(context);
 
    }
}
