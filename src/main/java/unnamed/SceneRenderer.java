/*
 * Gathers visible scene items into pooled per-frame entries and draws terrain, decal labels and
 * overlay meshes with either depth-style or lit shaders. collectDrawables rewinds each pool, culls
 * particles and sprites against the camera's octree, and copies the camera position, right and up
 * vectors into each entry; terrain features with ready materials and water bodies get entries too.
 * drawScene walks the mesh, label and overlay lists in that order; the shadow branch sets light
 * and colour uniforms only, while the lit branch also binds the main, shadow, depth and lighting
 * textures and passes time, sky, ground, visibility and height.
 */
package unnamed;

import android.opengl.GLES20;

public final class SceneRenderer
{
    /**
     * Source of the sprite, particle and mirror lists, the camera vectors and the per-frame pools.
     */
    public SceneData          scene;
    /**
     * Owns the terrain, label, overlay, feature and water lists, their shaders and their pools.
     */
    public TerrainRenderer    renderer;
    /**
     * Bound with bindAlternate for lit terrain and labels, and with bind for lit overlays.
     */
    public GlTexture          mainTarget;
    /**
     * Bound for lit terrain and labels, right after mainTarget.
     */
    public GlTexture          shadowTarget;
    public GlTexture          glowTarget;
    public GlTexture          blurTarget;
    public GlTexture          reflectionTarget;
    public GlTexture          refractionTarget;
    public GlTexture          depthTarget;
    public GlTexture          normalTarget;
    public GlTexture          velocityTarget;
    public GlTexture          postTarget;

    /**
     * reverse asks for a second entry for each visible particle, taken from scene.renderer at the
     * same index; controller.target, when set, is passed to every label.
     */
    public final void collectDrawables(boolean reverse, Camera2 camera, DrawSink drawSink, SceneController controller)
    {
        SceneData scene = this.scene;
        
        boolean wireframe = false;
        
        ObjectList trafficItems = scene.sprites;
        DoubleBufferPool cacheLog2 = scene.groups;
        FloatArray arrayIndex0 = scene.cameraUp;
        FloatArray arrayIndex1 = scene.cameraRight;
        FloatArray arrayIndex2 = scene.cameraPos;
        ObjectList particleEmitters = scene.particles;
        DoubleBufferPool particleCommands = scene.particlePool;
        
        // Both particle pools are rewound before any obtain call below, so this frame's entries
        // begin at index zero.
        particleCommands.index = 0;
        
        DoubleBufferPool particleLog = scene.pool;
        
        particleLog.index = 0;
        
        for (int k = 0; k < particleEmitters.list.size(); k++)
        {
            RenderBuffer emitter = (RenderBuffer)particleEmitters.list.get(k);
            
            Vector4 position = emitter.position;
            float radius = emitter.size;
            
            OctreeNode cull = (OctreeNode)camera.renderer;
            
            // Emitters that fail the octree test by their size and position get neither a sink
            // call nor an entry.
            if (cull.contains(radius, position))
            {
                // The sink sees each visible emitter, with the scene's camera vectors, before its
                // entry is filled.
                drawSink.draw(emitter.position, scene.cameraPos, scene.cameraRight, scene.cameraUp, wireframe, 0.0F);
                
                RenderEntry command = (RenderEntry)particleCommands.obtain();
                command.owner = emitter;
                // A takes cameraPos, B takes cameraRight and C a copy of cameraUp; the mirror
                // entry below uses the same mapping.
                command.matrixA.set(arrayIndex2);
                command.matrixB.set(arrayIndex1);
                command.matrixC.copyFrom(arrayIndex0);
                
                if (reverse)
                {
                    // Requires scene.renderer to hold at least as many items as the particle list,
                    // since index k is reused.
                    RenderBuffer reflectionEmitter = (RenderBuffer)scene.renderer.list.get(k);
                    
                    RenderEntry reverseCommand = (RenderEntry)particleLog.obtain();
                    reverseCommand.owner = reflectionEmitter;
                    reverseCommand.matrixA.set(arrayIndex2);
                    reverseCommand.matrixB.set(arrayIndex1);
                    reverseCommand.matrixC.copyFrom(arrayIndex0);
                }
            }
        }
        
        // The sprite pool is rewound only now, after the particles but still before its first
        // obtain.
        cacheLog2.index = 0;

        
        for (int k = 0; k < trafficItems.list.size(); k++)
        {
            SceneItem carItem = (SceneItem)trafficItems.list.get(k);
            
            Vector4 center = carItem.center;
            float radius = carItem.radius;
            
            OctreeNode contour = (OctreeNode)camera.renderer;
            
            // Culled by the item's centre and radius; each visible item gets a node set from the
            // camera transform of its source.
            if (contour.contains(radius, center))
            {
                ZoneEntry reverseSelection = (ZoneEntry)cacheLog2.obtain();
                reverseSelection.node.setFrom(camera.transform(carItem.source));
                reverseSelection.owner = carItem;
            }
        }
        
        TerrainRenderer renderer = this.renderer;
        DoubleBufferPool reverseSelections = renderer.shadowedMeshes;
        // The shadowed-mesh and decal pools restart together, and each ready feature below takes
        // one entry from each, so their lengths stay equal.
        reverseSelections.index = 0;
        
        DoubleBufferPool decals = renderer.decals;
        decals.index = 0;
        
        for (int k = 0; k < renderer.featureMeshes.list.size(); k++)
        {
            // The sink is called for every feature mesh with the origin point, before and
            // regardless of the readiness check.
            drawSink.draw(new Vector4(0.0F, 0.0F, 0.0F, 1.0F), renderer.cameraPos, renderer.cameraRight, renderer.cameraUp, wireframe, 0.0F);
            
            TextureSetup terrainMesh = (TextureSetup)renderer.featureMeshes.list.get(k);
            
            Material material = terrainMesh.material;
            
            if (material.isReady())
            {
                SceneNode2 reverseSelectionData = (SceneNode2)reverseSelections.obtain();
                
                FloatArray arrayIndex0_ = renderer.cameraPos;
                FloatArray arrayIndex1_ = renderer.cameraRight;
                FloatArray arrayIndex2_ = renderer.cameraUp;
                
                reverseSelectionData.owner = terrainMesh;

                // A null camera vector skips that copy and leaves the entry's buffer untouched.
                if (arrayIndex0_ != null)
                {
                    reverseSelectionData.inputBuffer.set(arrayIndex0_);
                }
                
                if (arrayIndex1_ != null)
                {
                    reverseSelectionData.outputBuffer.set(arrayIndex1_);
                }
                
                if (arrayIndex2_ != null)
                {
                    reverseSelectionData.tempBuffer.copyFrom(arrayIndex2_);
                }
            
                SceneNode2 decalData = (SceneNode2)decals.obtain();
                
                decalData.owner = terrainMesh;
            }
        }
        
        // Every water body gets a line-sprite entry, with no cull or readiness check.
        renderer.lineSprites.index = 0;
        
        for (int k = 0; k < renderer.waterBodies.list.size(); k++)
        {
            drawSink.draw(new Vector4(0.0F, 0.0F, 0.0F, 1.0F), renderer.cameraPos, renderer.cameraRight, renderer.cameraUp, wireframe, 0.0F);
            
            LinkData linkData = (LinkData)renderer.waterBodies.list.get(k);
            
            CloudItem cloudItem = (CloudItem)renderer.lineSprites.obtain();
            
            FloatArray arrayIndex0_ = renderer.cameraPos;
            FloatArray arrayIndex1_ = renderer.cameraRight;
            FloatArray arrayIndex2_ = renderer.cameraUp;
            
            cloudItem.owner = linkData;

            cloudItem.inputBuffer.set(arrayIndex0_);
            cloudItem.outputBuffer.set(arrayIndex1_);
            cloudItem.tempBuffer.copyFrom(arrayIndex2_);
        }

        // Labels are updated only when the controller has a target.
        if ((Vector4) controller.target != null)
        {
            for (int k = 0; k < renderer.labels.list.size(); k++)
            {
                DecalSprite label = (DecalSprite)renderer.labels.list.get(k);
                
                label.update((Vector4) controller.target);
            }
        }
    }

    /**
     * shadowPass selects the depth-style branch; visibility, the depth map and the lighting target
     * are used only by the lit branch, while effectColor, when not null, recolours every label in
     * either branch.
     */
    public final void drawScene(float time, boolean shadowPass, GameServices services, Camera2 camera, Skeleton skeleton, TaggedHolder data, GlTexture depthMap, GlTexture lightingTarget, float visibility, Color effectColor)
    {
        TerrainRenderer renderer = this.renderer;

        if (shadowPass)
        {
            // Each pass calls clear on its shader's shadowmap before that shader's uniforms are
            // set.
            renderer.terrainShader.shadowmap.clear();
            
            for (int k = 0; k < renderer.terrainMeshes.list.size(); k++)
            {
                // For each mesh the camera matrix, light position, intensity and colour, ambient
                // colour and mesh colour are set, then its texture is bound and the mesh drawn.
                TerrainMesh mesh = (TerrainMesh)renderer.terrainMeshes.list.get(k);
                SimpleShader shader = renderer.terrainShader;
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, matrix.values, 0);
                
                Vector4 lightPosition = skeleton.light.position;
                GlHelper.setVector(shader.lightPositionLocation, lightPosition);
                
                float intensity = skeleton.light.intensity;
                GLES20.glUniform1f(shader.lightIntensityLocation, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.lightColorLocation, lightColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.ambientColorLocation, ambientColor);
                
                Vector4 meshColor = mesh.color.toVector();
                GlHelper.setVector(shader.colorLocation, meshColor);
                
                mesh.texture.bind();
                mesh.mesh.draw(services);
            }
            
            TerrainRenderer labelRenderer = this.renderer;
            labelRenderer.terrainShader.shadowmap.clear();
            
            for (int k = 0; k < labelRenderer.labels.list.size(); k++)
            {
                DecalSprite label = (DecalSprite)labelRenderer.labels.list.get(k);
                SimpleShader shader = labelRenderer.terrainShader;
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                int matrixLocation = shader.matrixLocation;
                int colorLocation = shader.colorLocation;
                GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix.values, 0);
                
                Vector4 lightPosition = skeleton.light.position;
                GlHelper.setVector(shader.lightPositionLocation, lightPosition);
                
                float intensity = skeleton.light.intensity;
                GLES20.glUniform1f(shader.lightIntensityLocation, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.lightColorLocation, lightColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.ambientColorLocation, ambientColor);
                
                // an explicit effect colour replaces the label's own colour
                if (effectColor != null)
                {
                    GlHelper.setVector(colorLocation, effectColor.toVector());
                }
                else
                {
                    GlHelper.setVector(colorLocation, label.color.toVector());
                }
                
                // Labels also get fog density, which terrain in this branch does not.
                float fogDensity = skeleton.fogDensity;
                GLES20.glUniform1f(shader.fogDensityLocation, fogDensity);
                
                label.texture.bind();
                label.mesh.draw(services);
            }
            
            TerrainRenderer overlayRenderer = this.renderer;
            TextOverlay overlayShader = overlayRenderer.overlayShader;
            overlayShader.shadowmap.clear();
            GLES20.glUniform1i(overlayShader.gravity, 0);
            
            for (int k = 0; k < overlayRenderer.overlayMeshes.list.size(); k++)
            {
                OverlayMesh mesh = (OverlayMesh)overlayRenderer.overlayMeshes.list.get(k);
                // Overlay meshes in this branch use the overlay depth shader, which is cleared and
                // given the light, fog and colour uniforms again for each mesh.
                SimpleShader shader = overlayRenderer.overlayDepthShader;
                
                shader.shadowmap.clear();
                
                Vector4 lightPosition = skeleton.light.position;
                GlHelper.setVector(shader.lightPositionLocation, lightPosition);
                
                float intensity = skeleton.light.intensity;
                GLES20.glUniform1f(shader.lightIntensityLocation, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.lightColorLocation, lightColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.ambientColorLocation, ambientColor);
                
                float fogDensity = skeleton.fogDensity;
                GLES20.glUniform1f(shader.fogDensityLocation, fogDensity);
                
                Vector4 meshColor = mesh.color.toVector();
                GlHelper.setVector(shader.colorLocation, meshColor);
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, matrix.values, 0);
                
                mesh.texture.bind();
                mesh.mesh.draw(services);
            }
        }
        else
        {
            // Lit terrain binds mainTarget and shadowTarget along with the depth and lighting
            // textures passed in.
            GlTexture compositeTarget = this.mainTarget;
            GlTexture shadowTex = this.shadowTarget;
            
            LitShader litShader = renderer.litShader;
            litShader.shadowmap.clear();
            // Samplers 0 to 4 are assigned once per shader, before the mesh loop.
            GLES20.glUniform1i(litShader.texture0Location, 0);
            GLES20.glUniform1i(litShader.texture1Location, 1);
            GLES20.glUniform1i(litShader.texture2Location, 2);
            GLES20.glUniform1i(litShader.texture3Location, 3);
            GLES20.glUniform1i(litShader.texture4Location, 4);
            
            for (int k = 0; k < renderer.terrainMeshes.list.size(); k++)
            {
                TerrainMesh mesh = (TerrainMesh)renderer.terrainMeshes.list.get(k);
                LitShader shader = renderer.litShader;
                
                Vector4 cameraPosition = (Vector4)camera.position;
                GLES20.glUniform4fv(shader.cameraPositionLocation, 1, cameraPosition.values, 0);
                // Time is scaled by 0.0005, e.g. 10000 becomes 5.0.
                GLES20.glUniform1f(shader.timeLocation, time * 0.0005F);
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, matrix.values, 0);
                
                // All four textures are bound again for every mesh, before its light data is
                // applied.
                compositeTarget.bindAlternate();
                shadowTex.bind();
                depthMap.bindDepth();
                lightingTarget.bindLighting();
                
                // applyLight runs before the explicit light uniforms below, which are set for
                // every mesh either way.
                data.applyLight(shader, skeleton.light, null);
                
                Light light = skeleton.light;
                Vector4 lightPosition = light.position;
                GlHelper.setVector(shader.lightPositionLocation, lightPosition);
                
                float intensity = light.intensity;
                GLES20.glUniform1f(shader.lightIntensityLocation, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.lightColorLocation, lightColor);
                
                Vector4 skyColor = skeleton.skyColor.toVector();
                GlHelper.setVector(shader.skyColorLocation, skyColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.ambientColorLocation, ambientColor);
                
                Vector4 groundColor = skeleton.groundColor.toVector();
                GlHelper.setVector(shader.groundColorLocation, groundColor);
                
                Vector4 meshColor = mesh.color.toVector();
                GlHelper.setVector(shader.colorLocation, meshColor);
                
                // The fade is 1 − visibility/120: visibility 30 gives 0.75, 120 gives 0, and
                // larger values go negative.
                GLES20.glUniform1f(shader.visibilityLocation, 1.0F - visibility / 120.0F);
                
                // Camera height over 500, e.g. y = 250 gives 0.5.
                float height = ((Vector4)camera.position).values[1] / 500.0F;
                GLES20.glUniform1f(shader.heightLocation, height);
                
                mesh.texture.bind();
                mesh.mesh.draw(services);
            }
            
            TerrainRenderer labelRenderer = this.renderer;
            GlTexture labelComposite = this.mainTarget;
            GlTexture labelShadow = this.shadowTarget;
            
            LitDecalShader decalShader = labelRenderer.litDecalShader;
            decalShader.shadowmap.clear();
            GLES20.glUniform1i(decalShader.texture0Location, 0);
            GLES20.glUniform1i(decalShader.texture1Location, 1);
            GLES20.glUniform1i(decalShader.texture2Location, 2);
            GLES20.glUniform1i(decalShader.texture3Location, 3);
            GLES20.glUniform1i(decalShader.texture4Location, 4);
            
            // Labels repeat the lit terrain setup with the lit decal shader, add the effect colour
            // choice and the same visibility fade, and get no height.
            for (int k = 0; k < labelRenderer.labels.list.size(); k++)
            {
                DecalSprite label = (DecalSprite)labelRenderer.labels.list.get(k);
                LitDecalShader shader = labelRenderer.litDecalShader;
                
                Vector4 cameraPosition = (Vector4)camera.position;
                int cameraPositionLocation = shader.cameraPositionLocation;
                int colorLocation = shader.colorLocation;
                GLES20.glUniform4fv(cameraPositionLocation, 1, cameraPosition.values, 0);
                GLES20.glUniform1f(shader.timeLocation, time * 0.0005F);
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                GLES20.glUniformMatrix4fv(shader.matrixLocation, 1, false, matrix.values, 0);
                
                labelComposite.bindAlternate();
                labelShadow.bind();
                depthMap.bindDepth();
                lightingTarget.bindLighting();
                
                data.applyLight(shader, skeleton.light, null);
                
                Light light = skeleton.light;
                Vector4 lightPosition = light.position;
                GlHelper.setVector(shader.lightPositionLocation, lightPosition);
                
                float intensity = light.intensity;
                GLES20.glUniform1f(shader.lightIntensityLocation, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.lightColorLocation, lightColor);
                
                Vector4 skyColor = skeleton.skyColor.toVector();
                GlHelper.setVector(shader.skyColorLocation, skyColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.ambientColorLocation, ambientColor);
                
                Vector4 groundColor = skeleton.groundColor.toVector();
                GlHelper.setVector(shader.groundColorLocation, groundColor);
                
                // an explicit effect colour replaces the label's own colour
                if (effectColor != null)
                {
                    GlHelper.setVector(colorLocation, effectColor.toVector());
                }
                else
                {
                    GlHelper.setVector(colorLocation, label.color.toVector());
                }
                
                float fade = 1.0F - visibility / 120.0F;
                GLES20.glUniform1f(shader.visibilityLocation, fade);
                
                label.texture.bind();
                label.mesh.draw(services);
            }
            
            TerrainRenderer overlayRenderer = this.renderer;
            GlTexture overlayComposite = this.mainTarget;
            
            TextOverlay overlayShader = overlayRenderer.overlayShader;
            overlayShader.shadowmap.clear();
            GLES20.glUniform1i(overlayShader.gravity, 0);
            
            for (int k = 0; k < overlayRenderer.overlayMeshes.list.size(); k++)
            {
                OverlayMesh mesh = (OverlayMesh)overlayRenderer.overlayMeshes.list.get(k);
                TextOverlay shader = overlayRenderer.overlayShader;
                
                shader.shadowmap.clear();
                GLES20.glUniform1i(shader.gravity, 0);
                
                // The overlay shader's uniform fields carry other values here: paddingRight gets
                // time, texture0Location the light position, paddingLeft the intensity, textColor
                // the light colour, shadowColor the ambient colour, lineSpacing the fog,
                // paddingBottom the mesh colour and mvpLocation the camera matrix.
                int timeLocation = shader.paddingRight;
                if (shadowPass)
                {
                    GLES20.glUniform1f(timeLocation, 0.0F);
                }
                else
                {
                    GLES20.glUniform1f(timeLocation, time * 0.0005F);
                }
                
                // Only mainTarget is bound for overlays, before each mesh's own texture.
                overlayComposite.bind();
                
                Vector4 lightPosition = skeleton.light.position;
                GlHelper.setVector(shader.texture0Location, lightPosition);
                
                float intensity = skeleton.light.intensity;
                GLES20.glUniform1f(shader.paddingLeft, intensity);
                
                Vector4 lightColor = skeleton.lightColor.toVector();
                GlHelper.setVector(shader.textColor, lightColor);
                
                Vector4 ambientColor = skeleton.ambientColor.toVector();
                GlHelper.setVector(shader.shadowColor, ambientColor);
                
                float fogDensity = skeleton.fogDensity;
                GLES20.glUniform1f(shader.lineSpacing, fogDensity);
                
                Vector4 meshColor = mesh.color.toVector();
                GlHelper.setVector(shader.paddingBottom, meshColor);
                
                Matrix4 matrix = (Matrix4)camera.matrix;
                GLES20.glUniformMatrix4fv(shader.mvpLocation, 1, false, matrix.values, 0);
                
                mesh.texture.bind();
                mesh.mesh.draw(services);
            }
        }
    }
}
