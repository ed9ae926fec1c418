/*
 * Sets up and issues the GL work for feature terrain, rivers, water and material-diffuse meshes.
 * load must run first: it loads each shader program, caches its uniform locations in holder
 * objects, creates the lists and pools, then walks the controller's items to build terrain setups,
 * labels, line sprites, water overlays, decals and cap sprites. render later reads the cached
 * locations. For each item in the river pool's previous buffer it picks the splat pass or the
 * terrain shader, binds textures, uploads view size, camera, sun, sky and spotlight uniforms, and
 * draws the item. Both methods share viewWidth, viewHeight and the shader holders.
 */
package unnamed;

import android.opengl.GLES20;

public final class TerrainRenderer {

    /**
     * Set by load. render sends them to the uniforms named width and height, and load uses
     * viewWidth to shift centered meshes.
     */
    public float viewWidth;
    public float viewHeight;
    public ObjectList featureMeshes;
    /**
     * Holder for the featureterrain program, whose fields don't match the uniform names:
     * mMatrixLocation holds width, lightProjectionLocation holds height, albedoMapLocation holds
     * lib_light_projection_matrix, and the map fields hold groundfeature, ground1, ground2 and
     * splatmap.
     */
    public MaterialShader terrainShader;
    /**
     * Holder for the featureterrain2 program, used by render when an item has a side label.
     * colorLocation and matrixLocation hold width and height, vertexLocation holds the mvp matrix,
     * and attribT through attrib0 hold the sun, sky and spotlight uniforms.
     */
    public ShaderPass splatShader;
    public SimpleShader shadowmapShader;
    public TextOverlay refractionShader;
    public MeshBatch terrainMesh;
    public SimpleShader positionShader;
    public ShaderPass riverShader;
    public FlatShader riverMapShader;
    public TextOverlay riverCapShader;
    public FlatShader riverCapMapShader;
    /**
     * Its locations are shifted against the names: sunDirectionLocation holds water_color,
     * sunColorLocation holds sun_direction, and so on down to spotlightIntensitiesLocation holding
     * roughnessFactor.
     */
    public MaterialShader waterShader;
    public TreeRenderer materialDiffuseShader;
    public MeshBatch materialMesh;
    public ObjectList shadowedMeshes;
    public ObjectList lineSprites;
    public ObjectList waterBodies;
    public ObjectList decals;
    public ObjectList capSprites;
    public ObjectList labels;
    public DoubleBufferPool cloudItems;
    /**
     * The only pool render reads. Its elements are cast to SceneNode2, whose owner supplies the
     * label textures, the layout and the text block that is drawn.
     */
    public DoubleBufferPool riverItems;
    public DoubleBufferPool waterItems;

    /**
     * Allocated in load. render's spotlight uploads read from each item's own buffers rather than
     * from these.
     */
    public FloatArray spotlightPositions;
    public FloatArray spotlightDirections;
    public FloatArray spotlightIntensities;

    /**
     * Draws every item in the river pool's previous buffer with one of two programs. In the shadow
     * pass the unit-0 texture is the owner's bottom label, otherwise its top label. An item with a
     * side label goes to splatShader, with the side texture on unit 1 and the three extra textures
     * on units 2 to 4. Any other item goes to terrainShader, with the extras on units 1 to 3. In
     * the shadow pass an item with neither a side nor a bottom label is skipped.
     */
    public final void render(
            boolean shadowPass,
            GameServices services,
            Camera2 camera,
            Skeleton skeleton,
            GlTexture unusedUnit0,
            GlTexture unusedUnit1,
            GlTexture unusedUnit2,
            TaggedHolder context) {

        // The do-while needs this guard to skip an empty buffer. With previousIndex 3 it draws
        // items 0, 1 and 2.
        if (riverItems.previousIndex > 0) {
            int i = 0;
            do {
                // The cast throws ClassCastException if the pool holds anything other than
                // SceneNode2.
                SceneNode2 item = (SceneNode2) riverItems.getPrevious(i);

                MaterialShader shader = terrainShader;
                ShaderPass pass = splatShader;
                // The skeleton's render view supplies sun direction and intensity in every branch,
                // and is passed to applyConstraint.
                RenderView view = skeleton.renderView;
                if (shadowPass) {
                    // Shadow pass with a side label: the featureterrain2 pass, which samples one
                    // texture more than the terrain shader.
                    if (item.owner.labelSide != null) {
                        // Comes before the glUniform calls below, which in GL act on the program
                        // currently in use.
                        pass.bindSamplers();
                        float width = viewWidth;
                        float height = viewHeight;

                        // In load, colorLocation and matrixLocation were filled from the width and
                        // height uniforms, not from any color or matrix uniform.
                        int widthLocation = pass.colorLocation;
                        int heightLocation = pass.matrixLocation;

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        // With the side texture on unit 1, each extra texture sits one unit higher
                        // than in the terrainShader branch.
                        item.owner.labelBottom.bindToUnit0();
                        item.owner.labelSide.bindToUnit1();
                        unusedUnit0.bindToUnit2();
                        unusedUnit1.bindToUnit3();
                        context.applyConstraint(pass, view, null);
                        unusedUnit2.bindToUnit4();

                        // Uploads one 4x4 matrix from the camera's view-projection, read as
                        // column-major since transpose is false. The cast requires that object to
                        // be a Matrix4.
                        GLES20.glUniformMatrix4fv(pass.vertexLocation, 1, false, ((Matrix4) camera.viewProjection).values, 0);

                        Vector4 sunDirection = view.sunDirection;
                        RenderObject.setUniformVector(pass.attribTLocation, sunDirection);

                        float sunIntensity = view.sunIntensity;
                        GLES20.glUniform1f(pass.attribVLocation, sunIntensity);

                        // Sun and sky colors come from the skeleton's color sources on every call,
                        // while sun direction and intensity come from the render view.
                        Vector4 sunColorVector = skeleton.sunColorSource.getColor();
                        RenderObject.setUniformVector(pass.attribULocation, sunColorVector);

                        Vector4 skyColorVector = skeleton.skyColorSource.getColor();
                        RenderObject.setUniformVector(pass.attribWLocation, skyColorVector);

                        float skyIntensity = skeleton.skyIntensityValue;
                        GLES20.glUniform1f(pass.attribXLocation, skyIntensity);

                        // Each 3fv upload reads 20 vec3 values, 60 floats, and the 1fv upload
                        // reads 20 floats, all from offset 0, so the item's buffers must be at
                        // least that long. Positions, directions and intensities come from
                        // inputBuffer, outputBuffer and tempBuffer, in that order.
                        GLES20.glUniform3fv(pass.attribYLocation, 20, item.inputBuffer.values, 0);
                        GLES20.glUniform3fv(pass.attribZLocation, 20, item.outputBuffer.values, 0);
                        GLES20.glUniform1fv(pass.attrib0Location, 20, item.tempBuffer.values, 0);

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        // All uniforms and textures are set before these last two calls, which
                        // bind the owner's layout and draw its text block with the given services.
                        item.owner.layout.bind();

                        item.owner.textBlock.draw(services);
                    } else if (item.owner.labelBottom != null) {
                        shader.bindSamplers();
                        float width = viewWidth;
                        float height = viewHeight;

                        // In this holder the width and height locations sit in mMatrixLocation and
                        // lightProjectionLocation.
                        int widthLocation = shader.mMatrixLocation;
                        int heightLocation = shader.lightProjectionLocation;

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        // One owner texture here, so the three extra textures start at unit 1
                        // instead of unit 2.
                        item.owner.labelBottom.bindToUnit0();
                        unusedUnit0.bindToUnit1();
                        unusedUnit1.bindToUnit2();
                        context.applyConstraint(shader, view, null);
                        unusedUnit2.bindToUnit3();

                        GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, ((Matrix4) camera.viewProjection).values, 0);

                        Vector4 sunDirection = view.sunDirection;
                        RenderObject.setUniformVector(shader.sunDirectionLocation, sunDirection);

                        float sunIntensity = view.sunIntensity;
                        GLES20.glUniform1f(shader.sunIntensityLocation, sunIntensity);

                        Vector4 sunColorVector = skeleton.sunColorSource.getColor();
                        RenderObject.setUniformVector(shader.sunColorLocation, sunColorVector);

                        Vector4 skyColorVector = skeleton.skyColorSource.getColor();
                        RenderObject.setUniformVector(shader.skyColorLocation, skyColorVector);

                        float skyIntensity = skeleton.skyIntensityValue;
                        GLES20.glUniform1f(shader.skyIntensityLocation, skyIntensity);

                        // Same 20-entry uploads as in the splat branch, so the same minimum buffer
                        // lengths apply.
                        GLES20.glUniform3fv(shader.spotlightPositionsLocation, 20, item.inputBuffer.values, 0);
                        GLES20.glUniform3fv(shader.spotlightDirectionsLocation, 20, item.outputBuffer.values, 0);
                        GLES20.glUniform1fv(shader.spotlightIntensitiesLocation, 20, item.tempBuffer.values, 0);

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        item.owner.layout.bind();

                        item.owner.textBlock.draw(services);
                    }
                } else {
                    // Normal pass: the same choice between the two programs, but the top label
                    // goes on unit 0.
                    if (item.owner.labelSide != null) {
                        pass.bindSamplers();
                        float width = viewWidth;
                        float height = viewHeight;

                        int widthLocation = pass.colorLocation;
                        int heightLocation = pass.matrixLocation;

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        // labelTop replaces labelBottom on unit 0; the side label stays on unit 1.
                        item.owner.labelTop.bindToUnit0();
                        item.owner.labelSide.bindToUnit1();
                        unusedUnit0.bindToUnit2();
                        unusedUnit1.bindToUnit3();
                        context.applyConstraint(pass, view, null);
                        unusedUnit2.bindToUnit4();

                        GLES20.glUniformMatrix4fv(pass.vertexLocation, 1, false, ((Matrix4) camera.viewProjection).values, 0);

                        Vector4 sunDirection = view.sunDirection;
                        RenderObject.setUniformVector(pass.attribTLocation, sunDirection);

                        float sunIntensity = view.sunIntensity;
                        GLES20.glUniform1f(pass.attribVLocation, sunIntensity);

                        Vector4 sunColorVector = skeleton.sunColorSource.getColor();
                        RenderObject.setUniformVector(pass.attribULocation, sunColorVector);

                        Vector4 skyColorVector = skeleton.skyColorSource.getColor();
                        RenderObject.setUniformVector(pass.attribWLocation, skyColorVector);

                        float skyIntensity = skeleton.skyIntensityValue;
                        GLES20.glUniform1f(pass.attribXLocation, skyIntensity);

                        GLES20.glUniform3fv(pass.attribYLocation, 20, item.inputBuffer.values, 0);
                        GLES20.glUniform3fv(pass.attribZLocation, 20, item.outputBuffer.values, 0);
                        GLES20.glUniform1fv(pass.attrib0Location, 20, item.tempBuffer.values, 0);

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        item.owner.layout.bind();

                        item.owner.textBlock.draw(services);
                    } else {
                        shader.bindSamplers();
                        float width = viewWidth;
                        float height = viewHeight;

                        int widthLocation = shader.mMatrixLocation;
                        int heightLocation = shader.lightProjectionLocation;

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        // The top label is the only owner texture bound in this branch.
                        item.owner.labelTop.bindToUnit0();
                        unusedUnit0.bindToUnit1();
                        unusedUnit1.bindToUnit2();
                        context.applyConstraint(shader, view, null);
                        unusedUnit2.bindToUnit3();

                        GLES20.glUniformMatrix4fv(shader.mvpMatrixLocation, 1, false, ((Matrix4) camera.viewProjection).values, 0);

                        Vector4 sunDirection = view.sunDirection;
                        RenderObject.setUniformVector(shader.sunDirectionLocation, sunDirection);

                        float sunIntensity = view.sunIntensity;
                        GLES20.glUniform1f(shader.sunIntensityLocation, sunIntensity);

                        Vector4 sunColorVector = skeleton.sunColorSource.getColor();
                        RenderObject.setUniformVector(shader.sunColorLocation, sunColorVector);

                        Vector4 skyColorVector = skeleton.skyColorSource.getColor();
                        RenderObject.setUniformVector(shader.skyColorLocation, skyColorVector);

                        float skyIntensity = skeleton.skyIntensityValue;
                        GLES20.glUniform1f(shader.skyIntensityLocation, skyIntensity);

                        GLES20.glUniform3fv(shader.spotlightPositionsLocation, 20, item.inputBuffer.values, 0);
                        GLES20.glUniform3fv(shader.spotlightDirectionsLocation, 20, item.outputBuffer.values, 0);
                        GLES20.glUniform1fv(shader.spotlightIntensitiesLocation, 20, item.tempBuffer.values, 0);

                        GLES20.glUniform1f(widthLocation, width);
                        GLES20.glUniform1f(heightLocation, height);

                        item.owner.layout.bind();

                        item.owner.textBlock.draw(services);
                    }
                }
            } while (++i < riverItems.previousIndex);
        }
    }

    /**
     * Must run before render. It stores the view size, loads each program and caches its uniform
     * locations, then builds the per-item lists from the controller's items. Fragment file names
     * for the terrain, refraction, river, water and material-diffuse programs include
     * BuildInfo.shaderVariant, while the shadowmap, position, rivermap and rivercap programs use
     * fixed file names.
     */
    public final void load(AssetContext assets, SceneController controller, float viewWidth, float viewHeight) {

        // Sized by 20, the element count render passes for the spotlight uniform arrays.
        spotlightPositions = new FloatArray(20, 1);
        spotlightDirections = new FloatArray(20, 1);
        spotlightIntensities = new FloatArray(20, 0);

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        spotlightPositions = new FloatArray(20, 1);
        spotlightDirections = new FloatArray(20, 1);
        spotlightIntensities = new FloatArray(20, 0);

        // The fragment file follows the variant: a variant value v would load
        // featureterrain_v.frag paired with featureterrain.vert.
        MaterialShader shader = new MaterialShader(1);
        String qualitySuffix = "featureterrain_" + BuildInfo.shaderVariant + ".frag";
        ShaderProgram shaderProgram = assets.loadShader("featureterrain.vert", qualitySuffix);
        shader.shader = shaderProgram;

        // Several fields receive uniforms other than their names suggest. render depends on
        // mMatrixLocation and lightProjectionLocation holding width and height, so keep the two in
        // step.
        shader.mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
        shader.mMatrixLocation = shaderProgram.getUniformLocation("width");
        shader.lightProjectionLocation = shaderProgram.getUniformLocation("height");
        shader.albedoMapLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        shader.materialMapLocation = shaderProgram.getUniformLocation("groundfeature");
        shader.aoMapLocation = shaderProgram.getUniformLocation("ground1");
        shader.emitMapLocation = shaderProgram.getUniformLocation("ground2");
        shader.splatMapLocation = shaderProgram.getUniformLocation("splatmap");
        shader.sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
        shader.sunColorLocation = shaderProgram.getUniformLocation("sun_color");
        shader.sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
        shader.skyColorLocation = shaderProgram.getUniformLocation("sky_color");
        shader.skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
        shader.spotlightPositionsLocation = shaderProgram.getUniformLocation("spotlight_positions");
        shader.spotlightDirectionsLocation = shaderProgram.getUniformLocation("spotlight_directions");
        shader.spotlightIntensitiesLocation = shaderProgram.getUniformLocation("spotlight_intensities");
        shader.shadowMapLocation = shaderProgram.getUniformLocation("lib_shadowmap");

        this.terrainShader = shader;

        // Same uniforms as terrainShader plus the groundmask sampler, one more sampler, matching
        // the extra texture render binds when an item has a side label.
        ShaderPass pass = new ShaderPass(0);
        qualitySuffix = "featureterrain2_" + BuildInfo.shaderVariant + ".frag";
        shaderProgram = assets.loadShader("featureterrain2.vert", qualitySuffix);
        pass.program = shaderProgram;


        // vertexLocation holds mvp_matrix, and colorLocation and matrixLocation hold width and
        // height, which render writes.
        pass.vertexLocation = shaderProgram.getUniformLocation("mvp_matrix");
        pass.colorLocation = shaderProgram.getUniformLocation("width");
        pass.matrixLocation = shaderProgram.getUniformLocation("height");
        pass.texture0Location = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        pass.sampler1Location = shaderProgram.getUniformLocation("groundfeature");
        pass.sampler2Location = shaderProgram.getUniformLocation("groundmask");
        pass.sampler3Location = shaderProgram.getUniformLocation("ground1");
        pass.sampler4Location = shaderProgram.getUniformLocation("ground2");
        pass.sampler5Location = shaderProgram.getUniformLocation("splatmap");
        pass.attribTLocation = shaderProgram.getUniformLocation("sun_direction");
        pass.attribULocation = shaderProgram.getUniformLocation("sun_color");
        pass.attribVLocation = shaderProgram.getUniformLocation("sun_intensity");
        pass.attribWLocation = shaderProgram.getUniformLocation("sky_color");
        pass.attribXLocation = shaderProgram.getUniformLocation("sky_intensity");
        pass.attribYLocation = shaderProgram.getUniformLocation("spotlight_positions");
        pass.attribZLocation = shaderProgram.getUniformLocation("spotlight_directions");
        pass.attrib0Location = shaderProgram.getUniformLocation("spotlight_intensities");
        pass.sampler6Location = shaderProgram.getUniformLocation("lib_shadowmap");

        this.splatShader = pass;

        // Shadow-map program; only its mvp_matrix location is kept.
        SimpleShader sshader = new SimpleShader();
        qualitySuffix = "featureterrainshadowmap.vert";

        shaderProgram = assets.loadShader(qualitySuffix, "shadowmap.frag");
        sshader.program = shaderProgram;

        sshader.mvpLocation = shaderProgram.getUniformLocation("mvp_matrix");

        this.shadowmapShader = sshader;

        // Refraction program held in a TextOverlay. Its padding, gravity, color and spacing fields
        // store uniform locations, from paddingLeft for mvp_matrix through lineSpacing for
        // sky_intensity, with shadowMapLocation for lib_shadowmap.
        TextOverlay textOverlay = new TextOverlay();
        qualitySuffix = "featureterrainrefraction_" + BuildInfo.shaderVariant + ".frag";
        shaderProgram = assets.loadShader("featureterrainrefraction.vert", qualitySuffix);

        textOverlay.labelStyle = shaderProgram;
        textOverlay.paddingLeft = shaderProgram.getUniformLocation("mvp_matrix");
        textOverlay.paddingTop = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        textOverlay.paddingRight = shaderProgram.getUniformLocation("sampler");
        textOverlay.paddingBottom = shaderProgram.getUniformLocation("sun_direction");
        textOverlay.gravity = shaderProgram.getUniformLocation("sun_color");
        textOverlay.textColor = shaderProgram.getUniformLocation("sun_intensity");
        textOverlay.shadowColor = shaderProgram.getUniformLocation("sky_color");
        textOverlay.lineSpacing = shaderProgram.getUniformLocation("sky_intensity");
        textOverlay.shadowMapLocation = shaderProgram.getUniformLocation("lib_shadowmap");

        this.refractionShader = textOverlay;

        this.terrainMesh = new MeshBatch(assets, 2);


        // Position program paired with white.frag. Its matrix uniform is named mvp, not
        // mvp_matrix.
        SimpleShader primShader = new SimpleShader();
        qualitySuffix = "position.vert";

        shaderProgram = assets.loadShader(qualitySuffix, "white.frag");
        primShader.program = shaderProgram;

        primShader.mvpLocation = shaderProgram.getUniformLocation("mvp");

        this.positionShader = primShader;

        // River program. colorLocation holds lib_light_projection_matrix, matrixLocation holds
        // dec, and texture0Location holds camera_position. sampler1 to sampler4 hold the normal,
        // reflection, refraction and noise maps, and sampler5 holds water_color. attribW through
        // attrib0 hold ambient_color, cloud_color, sky_color, roughnessFactor and camera_distance.
        ShaderPass pass1 = new ShaderPass(2);
        qualitySuffix = "river_" + BuildInfo.shaderVariant + ".frag";

        shaderProgram = assets.loadShader("river.vert", qualitySuffix);
        pass1.program = shaderProgram;

        pass1.vertexLocation = shaderProgram.getUniformLocation("mvp_matrix");
        pass1.colorLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        pass1.matrixLocation = shaderProgram.getUniformLocation("dec");
        pass1.texture0Location = shaderProgram.getUniformLocation("camera_position");
        pass1.sampler1Location = shaderProgram.getUniformLocation("normalmap");
        pass1.sampler2Location = shaderProgram.getUniformLocation("reflection");
        pass1.sampler3Location = shaderProgram.getUniformLocation("refraction");
        pass1.sampler4Location = shaderProgram.getUniformLocation("noisemap");
        pass1.sampler5Location = shaderProgram.getUniformLocation("water_color");
        pass1.attribTLocation = shaderProgram.getUniformLocation("sun_direction");
        pass1.attribULocation = shaderProgram.getUniformLocation("sun_color");
        pass1.attribVLocation = shaderProgram.getUniformLocation("sun_intensity");
        pass1.attribWLocation = shaderProgram.getUniformLocation("ambient_color");
        pass1.attribXLocation = shaderProgram.getUniformLocation("cloud_color");
        pass1.attribYLocation = shaderProgram.getUniformLocation("sky_color");
        pass1.attribZLocation = shaderProgram.getUniformLocation("roughnessFactor");
        pass1.attrib0Location = shaderProgram.getUniformLocation("camera_distance");
        pass1.sampler6Location = shaderProgram.getUniformLocation("lib_shadowmap");

        this.riverShader = pass1;

        // River map program; its colorLocation holds water_color.
        FlatShader fsh = new FlatShader();
        shaderProgram = assets.loadShader("rivermap.vert", "rivermap.frag");
        fsh.program = shaderProgram;

        fsh.mvpLocation = shaderProgram.getUniformLocation("mvp_matrix");
        fsh.colorLocation = shaderProgram.getUniformLocation("water_color");
        fsh.sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
        fsh.sunColorLocation = shaderProgram.getUniformLocation("sun_color");
        fsh.sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
        fsh.skyColorLocation = shaderProgram.getUniformLocation("sky_color");
        fsh.skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");

        this.riverMapShader = fsh;

        // River cap program stored in a TextOverlay, with locations placed differently from the
        // refraction holder: paddingTop holds dec, paddingBottom holds color, and
        // shadowMapLocation holds sky_intensity.
        this.riverCapShader = new TextOverlay();
        shaderProgram = assets.loadShader("rivercap.vert", "rivercap.frag");
        this.riverCapShader.labelStyle = shaderProgram;
        this.riverCapShader.paddingLeft = shaderProgram.getUniformLocation("mvp_matrix");
        this.riverCapShader.paddingTop = shaderProgram.getUniformLocation("dec");
        this.riverCapShader.paddingRight = shaderProgram.getUniformLocation("noisemap");
        this.riverCapShader.paddingBottom = shaderProgram.getUniformLocation("color");
        this.riverCapShader.gravity = shaderProgram.getUniformLocation("sun_direction");
        this.riverCapShader.textColor = shaderProgram.getUniformLocation("sun_color");
        this.riverCapShader.shadowColor = shaderProgram.getUniformLocation("sun_intensity");
        this.riverCapShader.lineSpacing = shaderProgram.getUniformLocation("sky_color");
        this.riverCapShader.shadowMapLocation = shaderProgram.getUniformLocation("sky_intensity");

        // Shares rivercap.vert with the cap program but pairs it with rivercapmap.frag;
        // colorLocation holds color.
        this.riverCapMapShader = new FlatShader();
        shaderProgram = assets.loadShader("rivercap.vert", "rivercapmap.frag");
        this.riverCapMapShader.program = shaderProgram;
        this.riverCapMapShader.mvpLocation = shaderProgram.getUniformLocation("mvp_matrix");
        this.riverCapMapShader.colorLocation = shaderProgram.getUniformLocation("color");
        this.riverCapMapShader.sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
        this.riverCapMapShader.sunColorLocation = shaderProgram.getUniformLocation("sun_color");
        this.riverCapMapShader.sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
        this.riverCapMapShader.skyColorLocation = shaderProgram.getUniformLocation("sky_color");
        this.riverCapMapShader.skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");

        // From sunDirectionLocation onward, each field holds the uniform listed just before its
        // namesake. For example, skyIntensityLocation gets ambient_color and shadowMapLocation
        // gets lib_shadowmap.
        this.waterShader = new MaterialShader(4);
        qualitySuffix = "water_" + BuildInfo.shaderVariant + ".frag";

        shaderProgram = assets.loadShader("water.vert", qualitySuffix);
        this.waterShader.shader = shaderProgram;
        this.waterShader.mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
        this.waterShader.mMatrixLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        this.waterShader.lightProjectionLocation = shaderProgram.getUniformLocation("dec");
        this.waterShader.albedoMapLocation = shaderProgram.getUniformLocation("camera_position");
        this.waterShader.materialMapLocation = shaderProgram.getUniformLocation("normalmap");
        this.waterShader.aoMapLocation = shaderProgram.getUniformLocation("reflection");
        this.waterShader.emitMapLocation = shaderProgram.getUniformLocation("refraction");
        this.waterShader.splatMapLocation = shaderProgram.getUniformLocation("noisemap");
        this.waterShader.sunDirectionLocation = shaderProgram.getUniformLocation("water_color");
        this.waterShader.sunColorLocation = shaderProgram.getUniformLocation("sun_direction");
        this.waterShader.sunIntensityLocation = shaderProgram.getUniformLocation("sun_color");
        this.waterShader.skyColorLocation = shaderProgram.getUniformLocation("sun_intensity");
        this.waterShader.skyIntensityLocation = shaderProgram.getUniformLocation("ambient_color");
        this.waterShader.spotlightPositionsLocation = shaderProgram.getUniformLocation("cloud_color");
        this.waterShader.spotlightDirectionsLocation = shaderProgram.getUniformLocation("sky_color");
        this.waterShader.spotlightIntensitiesLocation = shaderProgram.getUniformLocation("roughnessFactor");
        this.waterShader.shadowMapLocation = shaderProgram.getUniformLocation("lib_shadowmap");

        // Material-diffuse program held by a TreeRenderer. Apart from the shadow map, albedomap is
        // the only sampler location kept.
        this.materialDiffuseShader = new TreeRenderer();
        qualitySuffix = "materialdiffuse_" + BuildInfo.shaderVariant + ".frag";

        shaderProgram = assets.loadShader("materialdiffuse.vert", qualitySuffix);
        this.materialDiffuseShader.program = shaderProgram;
        this.materialDiffuseShader.mvpMatrixLocation = shaderProgram.getUniformLocation("mvp_matrix");
        // looked up, but the location is not kept
        shaderProgram.getUniformLocation("m_matrix");
        this.materialDiffuseShader.lightProjectionLocation = shaderProgram.getUniformLocation("lib_light_projection_matrix");
        this.materialDiffuseShader.albedoMapLocation = shaderProgram.getUniformLocation("albedomap");
        this.materialDiffuseShader.sunDirectionLocation = shaderProgram.getUniformLocation("sun_direction");
        this.materialDiffuseShader.sunColorLocation = shaderProgram.getUniformLocation("sun_color");
        this.materialDiffuseShader.sunIntensityLocation = shaderProgram.getUniformLocation("sun_intensity");
        this.materialDiffuseShader.skyColorLocation = shaderProgram.getUniformLocation("sky_color");
        this.materialDiffuseShader.skyIntensityLocation = shaderProgram.getUniformLocation("sky_intensity");
        this.materialDiffuseShader.spotlightPositionsLocation = shaderProgram.getUniformLocation("spotlight_positions");
        this.materialDiffuseShader.spotlightDirectionsLocation = shaderProgram.getUniformLocation("spotlight_directions");
        this.materialDiffuseShader.spotlightIntensitiesLocation = shaderProgram.getUniformLocation("spotlight_intensities");
        this.materialDiffuseShader.shadowMapLocation = shaderProgram.getUniformLocation("lib_shadowmap");

        this.materialMesh = new MeshBatch(assets, 3);
        this.featureMeshes = new ObjectList();
        this.shadowedMeshes = new ObjectList();
        this.lineSprites = new ObjectList();
        this.waterBodies = new ObjectList();
        this.decals = new ObjectList();
        this.capSprites = new ObjectList();
        this.labels = new ObjectList();
        // Each pool gets one sample element. riverItems must hold SceneNode2 because render casts
        // its entries to that type.
        this.riverItems = new DoubleBufferPool(new SceneNode2());
        this.cloudItems = new DoubleBufferPool(new CloudItem());
        this.waterItems = new DoubleBufferPool(new SceneNode2());


        // Walks the controller's items by index and re-reads the size on each pass. Each item can
        // add to several lists, one per model it reports.
        for (int it = 0; it < ((ObjectList) controller.items).items.size(); it++) {

            LakeSource lake = controller.getItem(it);

            // A terrain model feeds featureMeshes, and also shadowedMeshes when the item casts
            // shadows.
            if (lake.getTerrainModel() != null) {
                TextureSetup terrainSetup = new TextureSetup();
                terrainSetup.init(lake, assets, lake.getTerrainModel(), lake.getGroundTexture(), lake.getSecondGroundTexture(), lake.getSplatmap(), viewWidth);
                this.featureMeshes.add(terrainSetup);

                if (lake.castsShadow()) {
                    this.shadowedMeshes.add(terrainSetup);
                }
            }

            // Labels use the ground texture as the material's texture. parse runs before build,
            // and its result is kept as target.
            if (lake.getLabelModel() != null) {
                LinkData link = new LinkData();
                String label = lake.getLabelModel();
                String marker = lake.getGroundTexture();

                link.request = new LayoutBuilder(true, true, false);
                link.target = link.request.parse(label);
                link.request.build(assets);

                link.callback = assets.createMaterial(BuildInfo.materialName, true);
                link.callback.setTexture(marker);

                this.labels.add(link);
            }

            // A shadow model adds a second TextureSetup with no textures, only to shadowedMeshes.
            // A shadow-casting item with both models therefore adds two entries there.
            if (lake.getShadowModel() != null) {
                TextureSetup terrain2Setup = new TextureSetup();
                terrain2Setup.init(lake, assets, lake.getShadowModel(), null, null, null, viewWidth);
                this.shadowedMeshes.add(terrain2Setup);
            }

            // Line sprites use a LayoutBuilder with all flags false, unlike labels (true, true,
            // false) and water, decal and cap layouts (false, true, false).
            if (lake.getLineModel() != null) {
                ModelBinding lineSprite = new ModelBinding();
                String spritePath = lake.getLineModel();

                lineSprite.model = new LayoutBuilder(false, false, false);
                lineSprite.texture = lineSprite.model.parse(spritePath);

                // Only the first parsed mesh is shifted, and only the float at the start of each
                // record of mesh.width values. With width 5 and viewWidth 800, indices 0, 5, 10
                // and so on each gain 400.
                if (lake.isCentered()) {
                    BinaryMeshReader mesh = (BinaryMeshReader) lineSprite.model.meshes.items.get(0);
                    FloatArray2 fa = mesh.floatData;

                    // shift every x coordinate by half the view width
                    int j = 0;
                    while (j < fa.values.length) {
                        fa.values[j] = viewWidth / 2.0f + fa.values[j];
                        j += mesh.width;
                    }
                }

                // build is called after any centering shift, once the mesh data is final.
                lineSprite.model.build(assets);

                this.lineSprites.add(lineSprite);
            }

            if (lake.getWaterModel() != null) {
                ScreenBindings waterOverlay = new ScreenBindings();
                String overlayPath = lake.getWaterModel();

                waterOverlay.sessionState = new LayoutBuilder(false, true, false);
                waterOverlay.menuState = waterOverlay.sessionState.parse(overlayPath);
                waterOverlay.sessionState.build(assets);

                // Same color components as the cap sprites; normalize is called right after
                // construction.
                waterOverlay.inputState = new Color(66.0f, 59.0f, 87.0f, 255.0f);
                waterOverlay.inputState.normalize();


                this.waterBodies.add(waterOverlay);
            }


            // Decals follow the line-sprite pattern, with the offset from getDecalOffset applied
            // after build.
            if (lake.getDecalModel() != null) {
                DecalSprite decal = new DecalSprite();
                String decalPath = lake.getDecalModel();
                Vector4 offset = lake.getDecalOffset();

                decal.layout = new LayoutBuilder(false, true, false);
                decal.texture = decal.layout.parse(decalPath);

                // Same centering shift as for line sprites, applied to the decal's first mesh.
                if (lake.isCentered()) {
                    BinaryMeshReader mesh = (BinaryMeshReader) decal.layout.meshes.items.get(0);
                    FloatArray2 fa = mesh.floatData;

                    int j = 0;
                    while (j < fa.values.length) {
                        fa.values[j] = viewWidth / 2.0f + fa.values[j];
                        j += mesh.width;
                    }
                }

                decal.layout.build(assets);

                decal.setOffset(offset);

                this.decals.add(decal);
            }

            // Cap sprites carry the same color as water overlays and get the same optional
            // centering before build.
            if (lake.getCapModel() != null) {
                CapSprite capSprite = new CapSprite();
                String spritePath = lake.getCapModel();

                capSprite.color = new Color(66.0f, 59.0f, 87.0f, 255.0f);
                capSprite.color.normalize();

                capSprite.layout = new LayoutBuilder(false, true, false);
                capSprite.texture = capSprite.layout.parse(spritePath);

                if (lake.isCentered()) {
                    BinaryMeshReader mesh = (BinaryMeshReader) capSprite.layout.meshes.items.get(0);
                    FloatArray2 fa = mesh.floatData;

                    int j = 0;
                    while (j < fa.values.length) {
                        fa.values[j] = viewWidth / 2.0f + fa.values[j];
                        j += mesh.width;
                    }
                }

                capSprite.layout.build(assets);

                this.capSprites.add(capSprite);
            }
        }
    }
}
