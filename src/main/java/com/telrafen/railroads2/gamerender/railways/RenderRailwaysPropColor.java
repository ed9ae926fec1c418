/*
 * Carries one prop's draw state for a flat-colour pass. set keeps mesh and material as references,
 * loads the model matrix and colour into the object's own objects and computes the MVP from the
 * camera right then. render pushes these to a ShaderMaterialColor and draws.
 */
package com.telrafen.railroads2.gamerender.railways;

import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueueFactory;
import com.telrafen.railroads2.shaders.Material;
import com.telrafen.railroads2.shaders.ShaderMaterialColor;

public class RenderRailwaysPropColor implements SwappingQueueFactory {
    
    private Mesh mesh;
    private Material material;
    private Matrix model = new Matrix();
    private Matrix mvp = new Matrix();   
    private Vector color = new Vector();

    @Override
    public Object makeSQObject() {
        return new RenderRailwaysPropColor();
    }

    public void set(Mesh mesh, Material material, Matrix model, Camera camera, Vector color) {

        this.mesh = mesh;
        this.material = material;
        this.model.copy(model);
        this.mesh = mesh;
        this.color.set(color);
        
        mvp.copy(camera.computeMVP(model));
    }
    
    /**
     * Only the material's albedo is used, passed to the shader as its AO map. Here the parameter
     * named color is the shader, while this.color is the stored colour.
     */
    public void render(RenderAPI context, ShaderMaterialColor color) {
               
        color.setAomap(material.getAlbedo());
        color.setMMatrix(model);
        color.setMvpMatrix(mvp);   
        color.setMaterialColor(this.color);
        
        mesh.draw(context);
 
    }
}
