/*
 * Carries a mesh and model matrix from set to render for the reflection pass. render sends only
 * the model matrix, with no MVP, before drawing. makeSQObject returns a fresh instance each time,
 * so entries never share the matrix.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.ShaderReflection;

public class RenderRailwaysPropReflection implements SwappingQueueFactory {
    
    private Mesh mesh;
    private Matrix model = new Matrix();

    @Override
    public Object makeSQObject() {
        return new RenderRailwaysPropReflection();
    }

    public void set(Matrix model, Mesh mesh) {

        this.model.copy(model);
        this.mesh = mesh;
        
    }
    
    public void render(RenderAPI context, ShaderReflection shader) {
               
        shader.setMMatrix(model);
        mesh.draw(context);
 
    }
}
