/*
 * Runs a UI layer on OpenGL ES 2.0. initScenes builds the shared SpriteBatch state (texture
 * context, shader uniform handles, a quad mesh copied ten times, the render-call pool, atlas and
 * font maps) and picks a device scale; loadAtlas and loadFont then read binary assets into that
 * state. Each frame, layout resets the batch pool and hands the render state to the root scene's
 * draw, and drawScene replays the calls held in the pool's previous buffer. Touches go through the
 * scene's hit test to a hovered widget. initScenes must run before layout, loading or drawing,
 * since they use the objects it creates.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class UiRenderer implements Updatable {
    /**
     * Passed to the SoundBank and decides whether initScenes loads any sounds.
     */
    public final boolean debugMode;
    public final SpriteBatch renderState;
    /**
     * Holds the "scale" attribute set in initScenes and read by scaled(), plus the height of each
     * loaded font stored under the font's name.
     */
    public final Attributes drawQueue;
    public final ObjectList widgets;
    public final ObjectList overlays;
    /**
     * Maps scene names to nodes; filled by registerScene and read by findScene.
     */
    public final FontStore sprites;
    public final FontStore clickSounds;
    public final Matrix4 batch;
    public final SoundBank assets;
    public final ScaledValueFunction resources;
    /**
     * Created only in debug mode when resources is non-null, so playSound must allow for it being
     * null.
     */
    public FontStore tweens;
    public RootNode scene;
    public float viewWidth;
    public float viewHeight;
    /**
     * Incremented once per layout call and passed to widget updates, scene drawing and hit tests,
     * so all of them see the same frame number.
     */
    public int frameCount;
    public ChangeListener listener;
    /**
     * The listener that accepted the last touch-down; onTouchUp releases it and clears it.
     */
    public TouchListener hoveredWidget;
    public GameSession2 focusedWidget;

    public UiRenderer(boolean debugMode, ScaledValueFunction resources) {
        this.batch = new Matrix4();
        this.debugMode = debugMode;
        this.assets = new SoundBank(debugMode);
        this.resources = resources;
        this.renderState = new SpriteBatch();
        this.renderState.tmpTint = new Vector4();
        this.drawQueue = new Attributes(13);
        this.widgets = new ObjectList();
        this.overlays = new ObjectList();
        this.sprites = new FontStore(2);
        this.clickSounds = new FontStore(2);
    }

    /**
     * Advances every widget in two sub-steps of half the delta each, both with the same
     * frameCount; for example, a delta of 0.016 gives two updates of 0.008. Null entries are
     * skipped, and the size is read again on each iteration.
     */
    public final void updateWidgets(float delta) {
        ArrayList nodes = this.widgets.items;
        int contextCount = 2;
        float subDelta = delta / (float) contextCount;

        // First pass: update all nodes
        int i = 0;
        Animation3 animationWrapper;
        do {
            if (i >= nodes.size()) break;
            animationWrapper = (Animation3) nodes.get(i);
            if (animationWrapper != null) {
                animationWrapper.update(this.frameCount, subDelta);
            }
            i++;
        } while (true);

        // Second pass: update all nodes again
        i = 0;
        do {
            if (i >= nodes.size()) break;
            animationWrapper = (Animation3) nodes.get(i);
            if (animationWrapper != null) {
                animationWrapper.update(this.frameCount, subDelta);
            }
            i++;
        } while (true);
    }

    /**
     * With no scene set, only frameCount and the stored view size change.
     */
    public final void layout(float width, float height) {
        ++this.frameCount;
        this.viewWidth = width;
        this.viewHeight = height;

        if (this.scene != null) {
            this.scene.positionX = width;
            this.scene.positionY = height;

            SpriteBatch renderState = this.renderState;
            Attributes drawQueue = this.drawQueue;
            this.scene.update(renderState, drawQueue, width, height);

            // Zero or negative sizes become 1, so the projection never has a zero extent; for
            // example, a 0x720 view is projected as 1x720.
            float safeWidth = width <= 0.0F ? 1.0F : width;
            float safeHeight = height <= 0.0F ? 1.0F : height;

            // bottom is safeHeight and top is 0, so y = 0 is the top edge and y grows downward, in
            // screen-style coordinates; depth spans -1000 to 1000.
            Matrix.orthoM(renderState.identityMatrix.values, 0, 0.0F, safeWidth, safeHeight, 0.0F, -1000.0F, 1000.0F);
            renderState.scale = safeHeight;
            // Rewinding the pool and dropping the current call starts an empty batch before the
            // scene draws into it.
            renderState.batchPool.index = 0;
            renderState.currentCall = null;

            Node rootScene = this.scene;
            int frame = this.frameCount;

            rootScene.draw(renderState, drawQueue, this.batch, 1.0F, frame);
        }
    }

    public final Node findScene(String name) {
        return (Node) this.sprites.entries.get(name);
    }

    /**
     * Must run once before layout, drawScene, loadAtlas or loadFont, because it creates the
     * texture context, buffers, pool and maps they dereference.
     */
    public final void initScenes() {
        // Sounds are only registered in debug mode; outside it tweens stays null and playSound
        // ignores names that miss clickSounds.
        if (debugMode) {
            SoundBank assets = this.assets;
            FontStore clickSounds = this.clickSounds;
            clickSounds.put(assets.loadSound("click", false), "click");
            clickSounds.put(assets.loadSound("click2", false), "click2");
            clickSounds.put(assets.loadSound("click3", false), "click3");
            clickSounds.put(assets.loadSound("swipe", false), "swipe");
            clickSounds.put(assets.loadSound("swipe2", false), "swipe2");
            clickSounds.put(assets.loadSound("wow", false), "wow");
            clickSounds.put(assets.loadSound("open", false), "open");
            clickSounds.put(assets.loadSound("cash", false), "cash");
            clickSounds.put(assets.loadSound("pop", false), "pop");
            clickSounds.put(assets.loadSound("select", false), "select");
            clickSounds.put(assets.loadSound("delete", false), "delete");
            clickSounds.put(assets.loadSound("unbuild", false), "unbuild");
            clickSounds.put(assets.loadSound("error", false), "error");
            clickSounds.put(assets.loadSound("addcar", false), "addcar");
            if (this.resources != null) {
                this.tweens = new FontStore(2);
                this.tweens.put(this.resources.newDescriptor("win", false), "win");
            }
        }

        AssetContext assetContext = new AssetContext();
        this.renderState.textures = assetContext;

        StatusView renderer = new StatusView();
        // The uniform handles go into StatusView fields by position, not by name: paddingLeft
        // holds mvp_matrices, paddingTop uv_configs, paddingRight sampler, paddingBottom opacity,
        // iconSize font_color and textSize modifier. drawScene depends on this mapping.
        ShaderProgram shaderProgram = assetContext.loadShader("ui.vert", "ui.frag");

        renderer.contentLayout = shaderProgram;
        renderer.paddingLeft = shaderProgram.getUniform("mvp_matrices");
        renderer.paddingTop = shaderProgram.getUniform("uv_configs");
        renderer.paddingRight = shaderProgram.getUniform("sampler");
        renderer.paddingBottom = shaderProgram.getUniform("opacity");
        renderer.iconSize = shaderProgram.getUniform("font_color");
        renderer.textSize = shaderProgram.getUniform("modifier");

        this.renderState.vertexBuffer = renderer;

        BinaryMeshReader reader = new BinaryMeshReader();
        reader.load("ui/quad.me");
        // batchCount is the number of indices in one quad copy; drawScene multiplies it by each
        // call's quadCount.
        this.renderState.batchCount = reader.indexCount;

        AssetContext assetContext2 = this.renderState.textures;
        int height = reader.height;
        int width = reader.width;
        // Byte size for ten copies of the mesh at 4 bytes per float with one extra float per row:
        // height * (width + 1) * 4 * 10. For example, width 5 and height 4 give 4 * 6 * 40 = 960
        // bytes.
        this.renderState.colorBuffer = new VertexBuffer(assetContext2, height * (width + 1) * 40, width + 1);

        // Byte size for ten copies of 2-byte indices, since 5 * 4 = 10 * 2; for example, 6 indices
        // need 120 bytes.
        this.renderState.shader = new BinaryReader(this.renderState.textures, 5 * reader.indexCount * 4);

        // Each vertex row holds the mesh floats plus one trailing slot for the layer index
        FloatArray2 buffer2 = new FloatArray2((reader.width + 1) * reader.height, 0);
        int index2 = 0;
        for (int y = 0; y < reader.height; ++y) {
            for (int x = 0; x < reader.width; ++x) {
                buffer2.values[index2++] = reader.floatData.values[x + y * reader.width];
            }
            // Skips the trailing slot of each row, which the loop below fills.
            ++index2;
        }

        // Appends ten copies of the quad, each with the trailing slot of every row set to its copy
        // number 0 to 9. This matches the ten matrices and ten uv configs that drawScene uploads
        // per call.
        for (short t = 0; t < 10; ++t) {
            int idx = 0;
            for (int y = 0; y < reader.height; ++y) {
                for (int x = 0; x < reader.width; ++x) {
                    // Only advances idx past the mesh floats; the mesh values copied above are
                    // left untouched.
                    ++idx;
                }
                buffer2.values[idx++] = (float) t;
            }

            int offset = this.renderState.colorBuffer.appendData(buffer2);
            // Dividing by the row size in bytes, (width + 1) * 4, turns the returned offset into a
            // vertex number, so each copy's indices point at its own vertices; for example, width
            // 5 gives 24 bytes per vertex.
            this.renderState.shader.appendIndices(reader.shortData, offset / ((reader.width + 1) * 4));
        }

        // Attribute sizes 3, 2 and 1 sum to 6 floats, which equals width + 1 only when the mesh
        // has five floats per vertex.
        this.renderState.colorBuffer.addAttribute(0, 3);
        this.renderState.colorBuffer.addAttribute(1, 2);
        this.renderState.colorBuffer.addAttribute(2, 1);

        // Sized for all ten quad copies; drawScene sets the actual drawCount for each call.
        this.renderState.layout = new Mesh(10 * reader.indexCount);
        this.renderState.batchPool = new DoubleBufferPool(new RenderCall());
        this.renderState.identityMatrix = new Matrix4();
        this.renderState.transformMatrix = new Matrix4();
        this.renderState.defaultColor = new Vector4(1.0F, 1.0F, 1.0F, 1.0F);

        AssetContext atlas = new AssetContext(0);
        atlas.regions = new FontStore(2);
        atlas.pages = new ObjectList();
        this.renderState.atlas = atlas;

        this.renderState.fontMap = new FontStore(2);
        this.renderState.tmpVec4 = new Vector4();
        this.renderState.tmpVec4b = new Vector4();
        this.renderState.fontStore = new FontStore(2);

        // Sets the device scale that scaled() reads: phone 0.5, tablet 0.8, and 1 for any other
        // type.
        if (BuildInfo.deviceType.equals("phone")) {
            this.drawQueue.setAttribute(this, null, "scale", "0.5");
        } else if (BuildInfo.deviceType.equals("tablet")) {
            this.drawQueue.setAttribute(this, null, "scale", "0.8");
        } else {
            this.drawQueue.setAttribute(this, null, "scale", "1");
        }
    }

    /**
     * Reads <name>.<type>.<dpi>.ta: a short page count, then one texture per page from
     * <name>.<type>.<dpi>.<i>.jpga, then an int sprite count. Each sprite record is an id string,
     * a short page index and four floats (x, y, width, height), stored in atlas.regions under the
     * id. For example, "ui" on a phone at 320 dpi reads ui.phone.320.ta and ui.phone.320.0.jpga.
     */
    public final void loadAtlas(String atlasName) {
        AssetContext atlas = this.renderState.atlas;
        AssetContext context = this.renderState.textures;
        String type = BuildInfo.deviceType;
        int dpi = BuildInfo.dpi;

        ObjectList groups = atlas.pages;
        BinaryReader reader = Assets.open((new StringBuilder(atlasName)).append('.').append(type).append('.').append(dpi).append(".ta").toString());

        short loop = ((ByteBuffer) reader.buffer).getShort();

        int i;
        GlTexture texture;
        for (i = 0; i < loop; ++i) {
            texture = context.createTexture(1, false);

            texture.loadFromAsset((new StringBuilder(atlasName)).append('.').append(type).append('.').append(dpi).append('.').append(i).append(".jpga").toString());
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GlTexture.setNearestFilter();

            groups.add(texture);
        }

        int spriteCount = ((ByteBuffer) reader.buffer).getInt();

        for (i = 0; i < spriteCount; ++i) {
            String id = reader.readString();
            short idx = ((ByteBuffer) reader.buffer).getShort();
            float x = ((ByteBuffer) reader.buffer).getFloat();
            float y = ((ByteBuffer) reader.buffer).getFloat();
            float width = ((ByteBuffer) reader.buffer).getFloat();
            float height = ((ByteBuffer) reader.buffer).getFloat();
            FontStore sprite = atlas.regions;
            // The page index is looked up in atlas.pages, a list that loadAtlas calls append to.
            texture = (GlTexture) groups.items.get(idx);

            SpriteRect spriteObj = new SpriteRect();
            spriteObj.slot = texture;
            spriteObj.offsetX = x;
            spriteObj.offsetY = y;
            spriteObj.width = width;
            spriteObj.height = height;
            sprite.put(spriteObj, id);
        }

        // Drops the reader's buffer reference once parsing is done.
        reader.buffer = null;
    }

    @Override
    public final boolean onTouchDown(float x, float y) {
        // The scene must be set before touches arrive. The current hovered widget goes into the
        // hit test, and the result replaces it; the return value tells the caller whether the
        // touch was taken.
        TouchListener result = this.scene.hitTest(this, this.frameCount, x, y, this.hoveredWidget);

        if (result != null) {
            this.hoveredWidget = result;
            return true;
        } else {
            this.hoveredWidget = null;
            return false;
        }
    }

    @Override
    public final void onTouchMove(float x, float y, float dx, float dy) {
        // When there is no hovered widget, or it accepts the drag, nothing else happens. When it
        // declines, the touch is re-routed inside the focused session: the target is cleared, the
        // touch point is reset to the down point, and the children are offered a touch-down in
        // list order.
        if (this.hoveredWidget != null && !this.hoveredWidget.handleDrag(this, x, y, dx, dy)) {
            GameSession2 gameSession2 = this.focusedWidget;
            if (gameSession2 != null) {
                ObjectList list = gameSession2.children;

                gameSession2.touchTarget = null;
                gameSession2.touchX = gameSession2.downX;
                gameSession2.touchY = gameSession2.downY;

                for (int index = 0; index < list.items.size(); ++index) {
                    Updatable updatable = (Updatable) list.items.get(index);
                    // The first child that accepts becomes the target, and the search stops there.
                    if (updatable.onTouchDown(gameSession2.touchX, gameSession2.touchY)) {
                        gameSession2.touchTarget = updatable;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onTouchUp(float x, float y, float dx, float dy) {
        TouchListener touchListener = this.hoveredWidget;
        if (touchListener != null) {
            touchListener.handleRelease(this, dx, dy);
            this.hoveredWidget = null;
        }
    }

    /**
     * Reads <assetPath>.<type>.<dpi>.fnt into the named font's palette. The first call for a name
     * creates the font with default colors; later calls for the same name add glyphs to the same
     * palette.
     */
    public final void loadFont(String fontName, String assetPath) {
        SpriteBatch renderState = this.renderState;
        ColorPalette font = (ColorPalette) renderState.fontMap.entries.get(fontName);

        if (font == null) {
            font = new ColorPalette();
            font.whiteColor = new Vector4(1.0F, 1.0F, 1.0F, 0.0F);
            font.blackColor = new Vector4(0.0F, 0.0F, 0.0F, 0.0F);
            font.blueColor = new Vector4(0.16078432F, 0.34901962F, 0.49411765F, 1.0F);
            font.lightGrayColor = new Vector4(0.5F, 0.5F, 0.5F, 1.0F);
            font.grayColor = new Vector4(0.35F, 0.35F, 0.35F, 1.0F);
            font.darkGrayColor = new Vector4(0.2F, 0.2F, 0.2F, 1.0F);
            font.greenColor = new Vector4(0.039215688F, 0.81960785F, 0.3137255F, 1.0F);
            font.darkGreenColor = new Vector4(0.32156864F, 0.43529412F, 0.13333334F, 1.0F);
            font.redColor = new Vector4(0.9529412F, 0.3254902F, 0.3137255F, 1.0F);
            font.palette = new FontStore(1);
            renderState.fontMap.put(font, fontName);
        }

        FontStore style = font.palette;
        AssetContext context = renderState.textures;
        String fontPath = (new StringBuilder(assetPath)).append('.').append(BuildInfo.deviceType).append('.').append(BuildInfo.dpi).toString();

        ComponentBase.log((new StringBuilder("LOAD FNT: ")).append(fontPath).toString());

        BinaryReader reader = Assets.open((new StringBuilder(fontPath)).append(".fnt").toString());

        short charCount = ((ByteBuffer) reader.buffer).getShort();
        // defaultIndex keeps the largest first-header short seen across all loads of this font.
        if (charCount > font.defaultIndex) {
            font.defaultIndex = charCount;
        }

        ((ByteBuffer) reader.buffer).getShort();
        // The short read just before this one is discarded, which keeps the stream aligned.
        short pageCount = ((ByteBuffer) reader.buffer).getShort();

        ArrayList pages = new ArrayList<GlTexture>();
        ComponentBase.log((new StringBuilder("PAGES: ")).append(pageCount).toString());

        int pageIndex;
        GlTexture texture;

        // A single page loads <fontPath>.png. Several pages append the page number starting at 1
        // directly to fontPath, so a path of f.phone.160 with two pages loads f.phone.1601.png and
        // f.phone.1602.png.
        if (pageCount == 1) {
            texture = context.createTexture(1, false);

            texture.loadFromAsset((new StringBuilder(fontPath)).append(".png").toString());
            GlTexture.setNearestFilter();

            pages.add(texture);
        } else
            for (pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
                texture = context.createTexture(1, false);
                texture.loadFromAsset((new StringBuilder(fontPath)).append(pageIndex + 1).append(".png").toString());
                GlTexture.setNearestFilter();
                pages.add(texture);
            }

        // Each glyph record is an int character code, seven shorts (x, y, w, h, offset x, offset
        // y, advance) and a short page index into the pages just loaded.
        short i = ((ByteBuffer) reader.buffer).getShort();
        for (pageIndex = 0; pageIndex < i; ++pageIndex) {
            int charIdx = ((ByteBuffer) reader.buffer).getInt();

            short x = ((ByteBuffer) reader.buffer).getShort();
            short y = ((ByteBuffer) reader.buffer).getShort();
            short w = ((ByteBuffer) reader.buffer).getShort();
            short h = ((ByteBuffer) reader.buffer).getShort();
            short ox = ((ByteBuffer) reader.buffer).getShort();
            short oy = ((ByteBuffer) reader.buffer).getShort();
            short adv = ((ByteBuffer) reader.buffer).getShort();

            GlTexture pageTex = (GlTexture) pages.get(((ByteBuffer) reader.buffer).getShort());
            Glyph glyphData = new Glyph();

            glyphData.page = pageTex;
            glyphData.width = w;
            glyphData.height = h;
            glyphData.offsetX = ox;
            glyphData.offsetY = oy;
            glyphData.advance = adv;
            glyphData.srcX = x;
            glyphData.srcY = y;
            // The source rectangle is the same size as the drawn glyph.
            glyphData.srcWidth = w;
            glyphData.srcHeight = h;
            glyphData.charCount = charCount;
            glyphData.kerning = new FontStore(1);

            style.entries.put(charIdx, glyphData);
        }

        // Each kerning record is first char, second char, amount; a pair is dropped if its first
        // char has no glyph.
        i = ((ByteBuffer) reader.buffer).getShort();
        for (int kIdx = 0; kIdx < i; ++kIdx) {
            short first = ((ByteBuffer) reader.buffer).getShort();
            short second = ((ByteBuffer) reader.buffer).getShort();
            short off = ((ByteBuffer) reader.buffer).getShort();
            Glyph charEntry = (Glyph) style.entries.get((int) first);
            if (charEntry != null) {
                FontStore subStyle = charEntry.kerning;
                KerningPair subEntry = new KerningPair();
                subEntry.amount = off;
                subStyle.entries.put((int) second, subEntry);
            }
        }

        // The height of "A" is measured after loading and stored under the font name for later
        // lookups.
        float charHeight = renderState.getFont(fontName).measure("A");

        drawQueue.putFloat(fontName, charHeight);
    }

    /**
     * Null or empty names do nothing. clickSounds is checked first, and tweens only when it
     * exists; unknown names are ignored.
     */
    public final void playSound(String name) {
        if (name != null && !name.equals("")) {
            SoundEffect sound = (SoundEffect) this.clickSounds.entries.get(name);
            if (sound != null) {
                sound.start();
            } else if (this.tweens != null) {
                Button button = (Button) this.tweens.entries.get(name);
                if (button != null) {
                    button.play(1.01F, 0.0F);
                }
            }
        }
    }

    /**
     * Converts a 96-dpi size to device pixels using the scale set in initScenes, rounding down.
     * For example, scale 0.5, size 40 and dpi 320 give floor(0.5 * 40 * 320 / 96) = floor(66.67) =
     * 66.
     */
    public final int scaled(int size) {
        float scale = this.drawQueue.getFloat("scale");
        return (int) (float) Math.floor(scale * size * BuildInfo.dpi / 96.0F);
    }

    public final void addWidget(Animation3 widget) {
        this.widgets.add(widget);
    }

    /**
     * Depth testing is off while the recorded calls are replayed and back on afterwards. Calls
     * marked isScissor only turn the scissor rectangle on or off; every other call sets uniforms
     * and draws.
     */
    public final void drawScene(GameServices services, float screenWidth, float screenHeight) {
        GameServices.disableDepthTest();

        SpriteBatch renderState = this.renderState;

        StatusView statusView = renderState.vertexBuffer;

        statusView.contentLayout.use();
        // Points the sampler at texture unit 0, the unit that bindToUnit0 uses below.
        GLES20.glUniform1i(statusView.paddingRight, 0);

        renderState.colorBuffer.bindAttributes();
        renderState.shader.bind();

        for (int i = 0; i < renderState.batchPool.previousIndex; ++i) {
            RenderCall renderCall = (RenderCall) renderState.batchPool.getPrevious(i);

            StatusView statusView2 = renderState.vertexBuffer;

            if (renderCall.isScissor) {
                if (renderCall.scissorEnabled) {
                    float x = renderCall.scissorX;
                    float y = renderCall.scissorY;
                    float w = renderCall.scissorWidth;
                    float h = renderCall.scissorHeight;
                    float viewportHeight = renderCall.viewportHeight;

                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

                    // Flips y from top-down UI coordinates to GL's bottom-left origin; for
                    // example, y 100, h 50 and viewport height 720 give a scissor y of 720 - 150 =
                    // 570.
                    GLES20.glScissor((int) x, (int) viewportHeight - ((int) y + (int) h), (int) w, (int) h);
                } else {
                    GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                }
            } else {
                FloatArray2 matrix = renderCall.matrices;

                // Uploads ten 4x4 matrices, the same count as the quad copies built in initScenes.
                GLES20.glUniformMatrix4fv(statusView2.paddingLeft, 10, false, matrix.values, 0);

                Vector4 fontColor = renderCall.fontColor;

                GLES20.glUniform4fv(statusView2.iconSize, 1, fontColor.values, 0);

                GLES20.glUniform1f(statusView2.paddingBottom, renderCall.opacity);

                // A call without a texture keeps the texture binding and uv configs left by the
                // previous call.
                if (renderCall.texture != null) {
                    renderCall.texture.bindToUnit0();
                    if (renderCall.linearFilter) {
                        renderCall.texture.setLinearFilter();
                    } else {
                        renderCall.texture.getClass();
                        GlTexture.setNearestFilter();
                    }

                    GLES20.glUniform4fv(statusView2.paddingTop, 10, renderCall.uvConfigs.values, 0);
                }

                int modifier;
                // useAltModifier takes precedence over useModifier, giving modifier 2, 1 or 0.
                if (renderCall.useAltModifier) {
                    modifier = 2;
                } else if (renderCall.useModifier) {
                    modifier = 1;
                } else {
                    modifier = 0;
                }

                GLES20.glUniform1i(statusView2.textSize, modifier);

                int indexCount = renderCall.quadCount;

                Mesh xfm = renderState.layout;
                // Draws quadCount copies of the quad's indices; for example, 6 indices and 3 quads
                // give 18.
                xfm.drawCount = renderState.batchCount * indexCount;

                xfm.draw(services);
            }
        }

        GameServices.enableDepthTest();
    }

    /**
     * Forwards only when a listener is set and key is non-null; value is passed as given.
     */
    public final void dispatchEvent(Node source, String key, String value) {
        ChangeListener listener = this.listener;

        if (listener != null && key != null) {
            listener.onValueChanged(source, key, value);
        }
    }

    /**
     * Every registered scene gets clipping turned on.
     */
    public final void registerScene(String name, Node node) {
        this.sprites.put(node, name);
        node.clipEnabled = true;
    }

    /**
     * Releases the sound assets, empties both widget lists and drops the listener and touch
     * references. The render state built by initScenes is kept.
     */
    public final void release() {
        assets.releaseAll();

        widgets.clear();
        overlays.clear();

        listener = null;
        hoveredWidget = null;
        focusedWidget = null;
    }
}
