/*
 * Builds one static mesh holding several rocks scattered in a disc of radius 20 around the group
 * origin. The constructor samples spaced positions and random scales and rotations. build then
 * picks a random template per rock, sums the template sizes to allocate one vertex and one index
 * buffer, and bakes each rock's scaled, rotated and moved vertices into them. drawRock binds those
 * buffers and draws the whole group in one mesh draw, so build has to run first.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.railroads2.mermaid.meshutils.IndexBufferManager;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.meshutils.VertexBufferManager;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.noise.UniformNoise;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;

public class RockGroup {

    /**
     * Disc radius for positions, and the least distance allowed between two rock centres.
     */
    private static final float radius = 20;
    private static final float rockRadius = 3;
    
    /**
     * Shared template list to pick from; templates holds this group's picks, one per used
     * position.
     */
    private ArrayObject templatesRocks;
    
    private ArrayObject templates;
    
    private ArrayObject positions;
    private ArrayFloat rotates;
    
    private ArrayFloat scales;
    
    private VertexBufferManager vbm;
    private IndexBufferManager ibm;
    
    private Mesh meshRock;
    private int indicesNbRock;
    
    /**
     * Totals over the picked templates, used in build to size the buffers.
     */
    private int vbSizeRock;
    private int ibSizeRock;
    
    /**
     * Floats per vertex, taken from the last template added, so all templates must share one
     * layout that starts with position, normal and UV.
     */
    private int vertexSizeRock;
    
    public RockGroup(ArrayObject templatesRocks) {
        this.templatesRocks = templatesRocks;
        
        templates = new ArrayObject();

        positions = new ArrayObject();
        
        // Scatter positions in a disc, rejecting those too close to an existing one
        for (int z = 0; z < 1000; z++) {
            float angle = UniformNoise.noise() * 6.28318530717958647692f;
            // Taking the square root of the uniform value spreads points evenly over the disc's
            // area rather than bunching them at the centre.
            float dist = RockGroup.radius * PMath.sqrt(UniformNoise.noise());
            float x = PMath.cos(angle) * dist;
            float y = PMath.sin(angle) * dist;
            
            Vector p = new Vector();
            p.x(x);
            // The disc's second coordinate goes into z, leaving y as constructed.
            p.z(y);
            
            
            boolean use = true;
            
            // A candidate closer than 3 to any accepted point is dropped, so after the 1000 tries
            // no two kept positions are nearer than 3.
            for (int w = 0; w < positions.size(); w++) {
                Vector p2 = (Vector)positions.get(w);
                float dx = Vector.distance(p2, p);
                
                if (dx < RockGroup.rockRadius) {
                    use = false;
                    break;
                }
            }
            
            if (use) {
                positions.add(p);
            }
            
        }
        
        // A hundred scales in 0.7–1.0 and rotations in degrees 0–360, indexed like positions; with
        // density capped at 12 by RenderBiomes, only the first few are read.
        scales = new ArrayFloat(100);
        for (int z = 0; z < 100; z++) {
            scales.set(z, Random.randomFloat(0.7f, 1.0f));
        }
        
        
        rotates = new ArrayFloat(100);
        for (int c = 0; c < 100; c++) {
            rotates.set(c, Random.randomFloat(0.0f, 360.0f));
        }
        
        
    }
    
    private void addTemplate(TemplateRock template) {
        
	// A pick is kept only while an unused position remains; with fewer positions than density, the
	// extra picks are dropped and left out of the size sums.
	if (templates.size() < positions.size()) {
	    
	    vbSizeRock += template.getVbSizeRock();
	    ibSizeRock += template.getIbSizeRock();
	    vertexSizeRock = template.getVertexSizeRock();
	    
	    templates.add(template);
	    
	}
    }
    
    
    
    
    private void addVerticesRock(TemplateRock template, Vector pos, float scale, float rotate) {
        
        Matrix M = new Matrix();
        Matrix T = new Matrix();
        Matrix S = new Matrix();
	Matrix R = new Matrix();
	Matrix RT = new Matrix();
        
        Vector vin = new Vector();
        Vector vout = new Vector();
        
        T.setTranslate(pos.x(), pos.y(), pos.z());
        S.setScale(scale, scale, scale);
	R.setRotate(rotate, 0, 1, 0);
	
	// M = T·R·S: each vertex is scaled, then turned about the y axis, then moved to its position.
	RT.multiplyMM(T, R);
	M.multiplyMM(RT, S);
        
        ArrayFloat local = template.getVerticesRock();
        
        ArrayFloat global = new ArrayFloat(local.length());
        
        // Only the first eight floats of each vertex are copied: position, normal, UV.
        for (int c = 0; c < local.length() / vertexSizeRock; c++) {
            float x = local.get(c * vertexSizeRock + 0);
            float y = local.get(c * vertexSizeRock + 1);
            float z = local.get(c * vertexSizeRock + 2);
            
            float nx = local.get(c * vertexSizeRock + 3);
            float ny = local.get(c * vertexSizeRock + 4);
            float nz = local.get(c * vertexSizeRock + 5);
            
            
            float u = local.get(c * vertexSizeRock + 6);
            float v = local.get(c * vertexSizeRock + 7);
            
            
            
            vin.set(x, y, z, 1);
            M.multiplyMV(vout, vin);
            
            global.set(c * vertexSizeRock + 0, vout.x());
            global.set(c * vertexSizeRock + 1, vout.y());
            global.set(c * vertexSizeRock + 2, vout.z());
            
            
            // w = 0 drops the translation, so the normal is only rotated and scaled.
            vin.set(nx, ny, nz, 0);
            M.multiplyMV(vout, vin);
            
            global.set(c * vertexSizeRock + 3, vout.x());
            global.set(c * vertexSizeRock + 4, vout.y());
            global.set(c * vertexSizeRock + 5, vout.z());
            
            global.set(c * vertexSizeRock + 6, u);
            global.set(c * vertexSizeRock + 7, v);
            
            
        }
        
        int base = vbm.add(global);
        
        ArrayShort indices = template.getIndicesRock();
        
        // Dividing base by 4 * vertexSizeRock reads it as a byte offset of 4-byte floats and gives
        // the first vertex of this rock, so the template's indices point into its own vertices;
        // with 8 floats per vertex, 3200 becomes 100.
        ibm.add(indices, base / (4 * vertexSizeRock));
        
        indicesNbRock += template.getIndicesNbRock();
        
    }
    
    
    
    public void build(ResourcePool pool, int density) {
        
        // Pick a random template for each rock
        for (int c = 0; c < density; c++) {
            // Each of the density picks draws a template at random, so repeats are possible.
            int rnd = Random.randomInt(0, templatesRocks.size() - 1);
            TemplateRock template = (TemplateRock)templatesRocks.get(rnd);
            addTemplate(template);
        }
        
        // Sized from the sums addTemplate gathered, so the buffers hold just the rocks baked
        // below.
        vbm = new VertexBufferManager(pool, vbSizeRock, vertexSizeRock);
        ibm = new IndexBufferManager(pool, ibSizeRock);
        
        for (int c = 0; c < templates.size(); c++) {
            TemplateRock template = (TemplateRock)templates.get(c);
            Vector pos = (Vector)positions.get(c);
            float scale = scales.get(c);
            float rotate = rotates.get(c);
            addVerticesRock(template, pos, scale, rotate);
        }
        
        
        meshRock = new Mesh(indicesNbRock, 0);
        // Attribute 0 is position (3 floats), 1 the normal (3) and 2 the UV (2), matching the
        // layout addVerticesRock writes.
        vbm.addVertexAttribute(0, 3);
        vbm.addVertexAttribute(1, 3);
        vbm.addVertexAttribute(2, 2);
        
        // Placement data is dropped after baking; with positions and templates empty, a second
        // build would add no rocks.
        positions.clear();
        scales = null;
        templates.clear();
        
    }
    
    
    /**
     * Binds the index and vertex buffers, then issues one draw covering every baked rock.
     */
    public void drawRock(RenderAPI api) {
        ibm.bind();
        vbm.bind();
        meshRock.draw(api);
    }
}
