/*
 * Loads one pine mesh from the given path with .me appended and passes on its vertices, indices
 * and size figures for a pine group to bake into shared buffers.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;

public class TemplatePine {
    
    private FileMesh fileMeshPine;

    /**
     * Loading happens here, so the template's data is available as soon as it is constructed.
     */
    public TemplatePine(String fileMeshPineName) {
        fileMeshPine = new FileMesh();
        fileMeshPine.load(fileMeshPineName + ".me");
    }

    public ArrayFloat getVerticesPine() {
        return fileMeshPine.getVertices();
    }

    public ArrayShort getIndicesPine() {
        return fileMeshPine.getIndices();
    }

    public int getVertexSizePine() {
        return fileMeshPine.getVertexSize();
    }

    public int getIndicesNbPine() {
        return fileMeshPine.getIndicesNb();
    }

    public int getVbSizePine() {
        return fileMeshPine.getVbSize();
    }

    public int getIbSizePine() {
        return fileMeshPine.getIbSize();
    }
    
    
}
