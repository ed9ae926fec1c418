/*
 * Loads the meshes, shaders and textures for the trees, rocks and pines that the biome settings
 * switch on, then draws the enabled biome zones each frame in a colour pass and a sun shadow-map
 * pass. Per frame, initDraw resets six swapping queues, draw fills them with one entry per visible
 * zone (a colour queue and a shadow queue per kind), synchronize swaps them, and render and
 * renderShadowMap walk them. Each kind keeps a list of prebuilt groups of rising density, and a
 * zone picks one by its group id. The has flags set in load keep the render passes away from
 * shaders that were never created.
 */
package com.telrafen.railroads2.gamerender.biomes;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.rendering.Texture;
import com.telrafen.railroads2.gamestate.biomes.Biome;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Sky;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.mermaid.lights.ShadowMap;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.multiprocessing.SwappingQueue;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderPine;
import com.telrafen.railroads2.shaders.ShaderRock;
import com.telrafen.railroads2.shaders.ShaderShadowmap;
import com.telrafen.railroads2.shaders.ShaderShadowmapAlpha;
import com.telrafen.railroads2.shaders.ShaderTree;
import com.telrafen.railroads2.shaders.ShaderTreeShadowmap;
import com.telrafen.railroads2.shaders.ShaderTreeTrunk;

public class RenderBiomes {

    /**
     * The kind-specific shaders are created in load only when their kind is on; the two shadow-map
     * shaders are always created.
     */
    private ShaderTreeTrunk shaderTreeTrunk;
    private ShaderPine shaderPine;
    private ShaderTree shaderTree;
    private ShaderTreeShadowmap shaderTreeShadowmap;
    private ShaderRock shaderRock;
    private ShaderShadowmap shaderShadowmap;
    private ShaderShadowmapAlpha shaderShadowmapAlpha;
    
    /**
     * The depth texture is read only by the leaf shader.
     */
    private Texture textureDepth;
    private Texture textureTrunks;
    private Texture textureLeaves;
    private Texture textureRocks;
    private Texture texturePines;
    
    /**
     * Set in load; render and renderShadowMap skip every kind whose flag is false.
     */
    private boolean hasTrees;
    private boolean hasPines;
    private boolean hasRocks;
    
    /**
     * Each kind has a colour queue and a shadow queue; draw casts what queue() returns to the
     * class of the instance that queue was built with.
     */
    private SwappingQueue queueTrees = new SwappingQueue(new RenderBiomeForest());
    private SwappingQueue queueTreesShadow = new SwappingQueue(new RenderBiomeForestShadow());
    private SwappingQueue queueRocks = new SwappingQueue(new RenderBiomeRocks());
    private SwappingQueue queueRocksShadows = new SwappingQueue(new RenderBiomeRocksShadow());
    private SwappingQueue queuePines = new SwappingQueue(new RenderBiomePines());
    private SwappingQueue queuePinesShadows = new SwappingQueue(new RenderBiomePinesShadow());
    
    /**
     * Scratch position reused for every zone in draw, with x and z from the biome and y from the
     * terrain height there.
     */
    private Vector pos = new Vector();
    
    /**
     * Ten groups per loaded kind, indexed by the biome's group id; every group of a kind is handed
     * that kind's template list.
     */
    private ArrayObject treeGroups = new ArrayObject();
    private ArrayObject templatesTree = new ArrayObject();
    
    private ArrayObject rockGroups = new ArrayObject();
    private ArrayObject templatesRock = new ArrayObject();
    
    private ArrayObject pineGroups = new ArrayObject();
    private ArrayObject templatesPine = new ArrayObject();
    
    /**
     * Has to run before draw or render, which index the group lists and use the shaders made here;
     * each flag on biomes adds its kind's templates, shader, textures and ten groups.
     */
    public void load(ResourcePool pool, Biomes biomes) {
        
        // Created whatever the flags are, since renderShadowMap uses the plain shader for trunks
        // and rocks and the alpha one for pines.
        shaderShadowmap = new ShaderShadowmap(pool);
        shaderShadowmapAlpha = new ShaderShadowmapAlpha(pool);
        
        if (biomes.useTrees()) {
            
            hasTrees = true;
            
            templatesTree.add(new TemplateTree("biomes/tree1"));
            templatesTree.add(new TemplateTree("biomes/tree2"));
            templatesTree.add(new TemplateTree("biomes/tree3"));
            
            shaderTreeTrunk = new ShaderTreeTrunk(pool);

            shaderTree = new ShaderTree(pool);
            shaderTreeShadowmap = new ShaderTreeShadowmap(pool);
            
            textureTrunks = pool.createTexture(true, ConfigManager.getTextureScale());
            textureTrunks.load("biomes/trunks1_albedo.jpg");
            
            textureLeaves = pool.createTexture(true, ConfigManager.getTextureScale());
            // The leaf texture name comes from the biome settings: a name oak would load
            // biomes/oak_albedo.png.
            textureLeaves.load("biomes/" + biomes.getLeaves() + "" + "_albedo.png");
            
            textureDepth = pool.createTexture(true, ConfigManager.getTextureScale());
            textureDepth.load("biomes/depth.jpg");
            
            // Builds ten groups with densities 4, 5, …, 11, 12, 12; at c = 9, 4 + c gives 13,
            // which min caps at 12.
            for (int c = 0; c < 10; c++) {
                TreeGroup treeGroup = new TreeGroup(templatesTree);
                int density = (int)MathUtils.min(4 + c, 12);
                treeGroup.build(pool, density);
                treeGroups.add(treeGroup);
            }
            
        }
        
        
        if (biomes.useRocks()) {
            
            hasRocks = true;
            
            templatesRock.add(new TemplateRock("biomes/rock1"));
            templatesRock.add(new TemplateRock("biomes/rock2"));
            templatesRock.add(new TemplateRock("biomes/rock3"));
            
            shaderRock = new ShaderRock(pool);
            
            textureRocks = pool.createTexture(true, ConfigManager.getTextureScale());
            textureRocks.load("biomes/rocks1_albedo.jpg");
            
            for (int c = 0; c < 10; c++) {
                RockGroup rockGroup = new RockGroup(templatesRock);
                int density = (int)MathUtils.min(4 + c, 12);
                rockGroup.build(pool, density);
                rockGroups.add(rockGroup);
            }
            
        }
        
        if (biomes.usePines()) {
            
            hasPines = true;
            
            templatesPine.add(new TemplatePine("biomes/pine1"));
            templatesPine.add(new TemplatePine("biomes/pine2"));
            
            shaderPine = new ShaderPine(pool);
            
            texturePines = pool.createTexture(true, ConfigManager.getTextureScale());
            texturePines.load("biomes/pines1_albedo.png");
            
            for (int c = 0; c < 10; c++) {
                PineGroup pineGroup = new PineGroup(templatesPine);
                int density = (int)MathUtils.min(4 + c, 12);
                pineGroup.build(pool, density);
                pineGroups.add(pineGroup);
            }
            
        }
        
        
        // With trees also on, this block runs after that one: it replaces the trunk, leaf and
        // depth textures and the tree shaders, adds its templates to the same list, and appends
        // its groups, so ids 0–9 are the earlier groups and 10–19 these.
        if (biomes.useJungleTrees()) {
            
            hasTrees = true;
            
            templatesTree.add(new TemplateTree("biomes/jungletree1"));
            templatesTree.add(new TemplateTree("biomes/jungletree2"));
            templatesTree.add(new TemplateTree("biomes/jungletree3"));
            templatesTree.add(new TemplateTree("biomes/jungletree4"));
            templatesTree.add(new TemplateTree("biomes/jungletree5"));
            
            shaderTreeTrunk = new ShaderTreeTrunk(pool);

            shaderTree = new ShaderTree(pool);
            shaderTreeShadowmap = new ShaderTreeShadowmap(pool);
            
            textureTrunks = pool.createTexture(true, ConfigManager.getTextureScale());
            textureTrunks.load("biomes/jungletrunks1_albedo.jpg");
            
            textureLeaves = pool.createTexture(true, ConfigManager.getTextureScale());
            textureLeaves.load("biomes/" + biomes.getLeaves() + "" + "_albedo.png");
            
            textureDepth = pool.createTexture(true, ConfigManager.getTextureScale());
            textureDepth.load("biomes/jungledepth.jpg");
            
            for (int c = 0; c < 10; c++) {
                TreeGroup treeGroup = new TreeGroup(templatesTree);
                int density = (int)MathUtils.min(4 + c, 12);
                treeGroup.build(pool, density);
                treeGroups.add(treeGroup);
            }
            
        }
        
    }
    
    // Returns true when culling is on and the zone's centre lies horizontally within its radius
    // plus 10 of cullCenter (SceneMap passes the position of the building being placed)
    private boolean culledZone(boolean culling, Vector cullCenter, Vector treeVector, float radius) {
        
        boolean in = true;
        
        if (culling) {

            float cx = cullCenter.x();
            float cz = cullCenter.z();
            float px = treeVector.x();
            float pz = treeVector.z();

            float dx = cx - px;
            float dz = cz - pz;

            // The 10-unit margin widens the exclusion: a zone of radius 20 gets 30, so dx 10 and
            // dz 20 give 100 + 400 = 500 < 900 and the zone is skipped.
            radius += 10;

            if ((dx * dx + dz * dz) < radius * radius) {
                in = false;
            }
        }
        
        return !in;
    }
    
    /**
     * Resets each queue so that draw fills it from scratch for the new frame.
     */
    public void initDraw() {
        
        queueTrees.reset();
        queueTreesShadow.reset();
        
        queueRocks.reset();
        queueRocksShadows.reset();
        
        queuePines.reset();
        queuePinesShadows.reset();
    }
    
    // Biome types: 0 trees, 2 pines, 3 rocks, 4 jungle trees
    public void draw(Biomes biomes, 
	    Terrain terrain, 
	    Camera camera,
	    Sky sky,
	    boolean culling, 
	    Vector cullCenter) {
        
        // Walks every zone; disabled zones, zones near the cull centre and zones outside the
        // camera view queue nothing.
        for (int c = 0; c < biomes.getBiomesNb(); c++) {

            Biome biome = biomes.getBiome(c);

            if (biome.isEnable() == false) {
                continue;
            }
            
            
	    // The zone's test point sits on the ground, at the terrain height under its x and z.
	    float h = terrain.getGroundHeight(biome.getPx(), biome.getPz());

	    pos.set(biome.getPx(), h, biome.getPz(), 1.0f);

	    // With culling off, culledZone returns false, so every enabled zone goes on to the view
	    // test.
	    if (culledZone(culling, cullCenter, pos, biome.getRadius() )) {
		continue;
	    }
            
            // Tests the zone's radius around pos against the camera; only the queue of the zone's
            // type gets an entry, and types other than 0, 2, 3 and 4 add none.
            if (camera.canView(pos, biome.getRadius())) {
                if (biome.getType() == 0) {
                    // The group id is used directly as an index, so it must lie within the ten
                    // groups per loaded kind.
                    TreeGroup t = (TreeGroup)treeGroups.get(biome.getGroupId());
                    RenderBiomeForest rt = (RenderBiomeForest)queueTrees.queue();
                    rt.set(camera, sky, t, pos);
                }else if (biome.getType() == 2) {
                    PineGroup t = (PineGroup)pineGroups.get(biome.getGroupId());
                    RenderBiomePines rt = (RenderBiomePines)queuePines.queue();
                    rt.set(camera, sky, t, pos);
                }else if (biome.getType() == 3) {
                    RockGroup t = (RockGroup)rockGroups.get(biome.getGroupId());
                    RenderBiomeRocks rt = (RenderBiomeRocks)queueRocks.queue();
                    rt.set(camera, sky, t, pos);
                }
                
                // Type 4 shares the group list and queue of type 0, so jungle zones are drawn with
                // the tree shaders and textures.
                if (biome.getType() == 4) {
                    TreeGroup t = (TreeGroup)treeGroups.get(biome.getGroupId());
                    RenderBiomeForest rt = (RenderBiomeForest)queueTrees.queue();
                    rt.set(camera, sky, t, pos);
                }
                
                
            }
            
            // The shadow queues are filled under the same camera test; their entries get only the
            // sky, the group and the position.
            if (camera.canView(pos, biome.getRadius())) {
                if (biome.getType() == 0) {
                    TreeGroup t = (TreeGroup)treeGroups.get(biome.getGroupId());
                    RenderBiomeForestShadow rt = (RenderBiomeForestShadow)queueTreesShadow.queue();
                    rt.set(sky, t, pos);
                }else if (biome.getType() == 2) {
                    PineGroup t = (PineGroup)pineGroups.get(biome.getGroupId());
                    RenderBiomePinesShadow rt = (RenderBiomePinesShadow)queuePinesShadows.queue();
                    rt.set(sky, t, pos);
                }else if (biome.getType() == 3) {
                    RockGroup t = (RockGroup)rockGroups.get(biome.getGroupId());
                    RenderBiomeRocksShadow rt = (RenderBiomeRocksShadow)queueRocksShadows.queue();
                    rt.set(sky, t, pos);
                }
                
                if (biome.getType() == 4) {
                    TreeGroup t = (TreeGroup)treeGroups.get(biome.getGroupId());
                    RenderBiomeForestShadow rt = (RenderBiomeForestShadow)queueTreesShadow.queue();
                    rt.set(sky, t, pos);
                }
            }
            
        }
    }
    
    /**
     * Entries queued by draw reach render and renderShadowMap through this swap, so it has to come
     * between them.
     */
    public void synchronize() {
        queueTrees.swap();
        queueTreesShadow.swap();
        queueRocks.swap();
        queueRocksShadows.swap();
        queuePines.swap();
        queuePinesShadows.swap();
    }
    
    /**
     * For each loaded kind, binds that kind's shader, sets the sun and ambient lighting uniforms
     * once, then draws every queued entry with it.
     */
    public void render(RenderAPI api, Camera camera, Sky sky, ShadowMap smap, float dec) {

        if (hasTrees) {
        
            shaderTreeTrunk.bind();
            shaderTreeTrunk.setAlbedomap(textureTrunks);
            // dec reaches the shaders divided by 400, so dec 200 gives 0.5; the leaf, pine and
            // leaf-shadow shaders get the same scaling.
            shaderTreeTrunk.setDec(dec / 400.0f);
            shaderTreeTrunk.setSunDirection(sky.getSun().getLightVector());
            shaderTreeTrunk.setSunIntensity(sky.getSun().getIntensity());
            shaderTreeTrunk.setSunColor(sky.getSunColor().getVector());
	    shaderTreeTrunk.setSkyColor(sky.getAmbientColor().getVector());
            shaderTreeTrunk.setSkyIntensity(sky.getAmbientIntensity());

            // All trunks are drawn first, then the leaf shader is bound and the same entries draw
            // their leaves, so one bind serves every trunk and one every leaf.
            for (int c = 0; c < queueTrees.size(); c++) {
                RenderBiomeForest rt = (RenderBiomeForest)queueTrees.get(c);
                rt.renderTrunk(api, shaderTreeTrunk, smap, sky.getSun());
            }

        
            shaderTree.bind();
            shaderTree.setDec(dec / 400.0f);
            shaderTree.setAlbedomap(textureLeaves);
            // Leaves sample both the leaf albedo and the depth texture loaded with the tree set.
            shaderTree.setDepthmap(textureDepth);
            // Only the leaf shader is given the camera matrices and position here.
            shaderTree.setPMatrix(camera.getProjection());
            shaderTree.setVMatrix(camera.getView());
	    shaderTree.setCameraPosition(camera.getPosition());
            shaderTree.setSunDirection(sky.getSun().getLightVector());
            shaderTree.setSunIntensity(sky.getSun().getIntensity());
            shaderTree.setSunColor(sky.getSunColor().getVector());
	    shaderTree.setSkyColor(sky.getAmbientColor().getVector());
            shaderTree.setSkyIntensity(sky.getAmbientIntensity());

            for (int c = 0; c < queueTrees.size(); c++) {
                RenderBiomeForest rt = (RenderBiomeForest)queueTrees.get(c);
                rt.renderLeaves(api, shaderTree);
            }
            
        }
        
        if (hasRocks) {
            shaderRock.bind();
            shaderRock.setAlbedomap(textureRocks);
            shaderRock.setSunDirection(sky.getSun().getLightVector());
            shaderRock.setSunIntensity(sky.getSun().getIntensity());
            shaderRock.setSunColor(sky.getSunColor().getVector());
	    shaderRock.setSkyColor(sky.getAmbientColor().getVector());
            shaderRock.setSkyIntensity(sky.getAmbientIntensity());
            
            for (int c = 0; c < queueRocks.size(); c++) {
                RenderBiomeRocks rt = (RenderBiomeRocks)queueRocks.get(c);
                // Rock entries, like trunks and pines, also get the shadow map and the sun for
                // their draw.
                rt.render(api, shaderRock, smap, sky.getSun());
            }
            
        }
        
        if (hasPines) {
	    
            shaderPine.bind();
            shaderPine.setDec(dec / 400.0f);
            shaderPine.setAlbedomap(texturePines);
            shaderPine.setSunDirection(sky.getSun().getLightVector());
            shaderPine.setSunIntensity(sky.getSun().getIntensity());
            shaderPine.setSunColor(sky.getSunColor().getVector());
	    shaderPine.setSkyColor(sky.getAmbientColor().getVector());
            shaderPine.setSkyIntensity(sky.getAmbientIntensity());
            
            for (int c = 0; c < queuePines.size(); c++) {
                RenderBiomePines rt = (RenderBiomePines)queuePines.get(c);
                rt.render(api, shaderPine, smap, sky.getSun());
            }
            
        }
        
    }
    
    
    /**
     * Draws every queued shadow entry into the sun's view; trunks and rocks use the plain depth
     * shader, while leaves and pines use shaders given their albedo textures as samplers.
     */
    public void renderShadowMap(RenderAPI api, Sky sky, float dec) {

        if (hasTrees) {
        
            shaderShadowmap.bind();
            for (int c = 0; c < queueTreesShadow.size(); c++) {
                RenderBiomeForestShadow rt = (RenderBiomeForestShadow)queueTreesShadow.get(c);
                rt.renderTrunk(api, shaderShadowmap, sky.getSun());
            }
        
        
            shaderTreeShadowmap.bind();
            shaderTreeShadowmap.setDec(dec / 400.0f);
            shaderTreeShadowmap.setSampler(textureLeaves);
            // The leaf-shadow shader takes the sun's view and projection here, while trunk, rock
            // and pine entries get the sun object in their own call.
            shaderTreeShadowmap.setVMatrix(sky.getSun().getView());
            shaderTreeShadowmap.setPMatrix(sky.getSun().getProjection());
        
            for (int c = 0; c < queueTreesShadow.size(); c++) {
                RenderBiomeForestShadow rt = (RenderBiomeForestShadow)queueTreesShadow.get(c);
                rt.renderLeaves(api, shaderTreeShadowmap);
            }
            
        }
        
        if (hasRocks) {
            
            // Bound again because the leaf-shadow shader is bound between the trunk pass and this
            // one.
            shaderShadowmap.bind();
            for (int c = 0; c < queueRocksShadows.size(); c++) {
                RenderBiomeRocksShadow rt = (RenderBiomeRocksShadow)queueRocksShadows.get(c);
                rt.render(api, shaderShadowmap, sky.getSun());
            }
        }
            
        if (hasPines) {
            
            // Pines cast shadows through the alpha shadow shader, sampling the pine texture.
            shaderShadowmapAlpha.bind();
            
            shaderShadowmapAlpha.setSampler(texturePines);
            
            for (int c = 0; c < queuePinesShadows.size(); c++) {
                RenderBiomePinesShadow rt = (RenderBiomePinesShadow)queuePinesShadows.get(c);
                rt.render(api, shaderShadowmapAlpha, sky.getSun());
            }
        
            
        }
        
        
        
    }
}
