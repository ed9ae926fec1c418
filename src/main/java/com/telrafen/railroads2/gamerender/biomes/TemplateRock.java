/*
 * Loads one rock mesh from the given path with .me appended and passes on its vertices, indices
 * and size figures for RockGroup to bake.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.railroads2.mermaid.meshutils.FileMesh;

public class TemplateRock {
    
    private FileMesh fileMeshRock;

    public TemplateRock(String fileMeshRockName) {
        fileMeshRock = new FileMesh();
        fileMeshRock.load(fileMeshRockName + ".me");
    }

    public ArrayFloat getVerticesRock() {
        return fileMeshRock.getVertices();
    }

    public ArrayShort getIndicesRock() {
        return fileMeshRock.getIndices();
    }

    public int getVertexSizeRock() {
        return fileMeshRock.getVertexSize();
    }

    public int getIndicesNbRock() {
        return fileMeshRock.getIndicesNb();
    }

    /**
     * RockGroup sums this and getIbSizeRock over its picks to size its buffers, and reads
     * getVertexSizeRock as floats per vertex.
     */
    public int getVbSizeRock() {
        return fileMeshRock.getVbSize();
    }

    public int getIbSizeRock() {
        return fileMeshRock.getIbSize();
    }
    
    
}
