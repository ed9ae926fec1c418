/*
 * Wraps one OpenGL ES 2.0 texture name for upload, binding, filtering and use as a render target.
 * The caller sets textureId, because no method here generates it. Every bind, attach and upload
 * targets that name. loadFromAsset reads sampleSize and mipmapped, then takes one of two paths. A
 * path ending in "jpga" has its color and alpha JPEGs decoded into two temporary textures, which a
 * shader merges by drawing a quad into a framebuffer whose color attachment is this texture. Any
 * other path is decoded as one bitmap and uploaded directly. Only the width of the result is
 * recorded, never the height.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

public final class GlTexture implements GlResource {

    /**
     * Texture name used by every bind, attach and upload; dispose deletes it and then stores -1.
     */
    public int textureId;

    /**
     * Pixel width from the last allocate or successful load; with inSampleSize 2, a 1024-wide
     * asset records 512.
     */
    public int width;

    /**
     * Passed to BitmapFactory as inSampleSize for both load paths, so it divides the decoded size.
     */
    public int sampleSize;

    /**
     * Read once by loadFromAsset; when true, mipmaps are generated after the upload.
     */
    public boolean mipmapped;

    /**
     * Static, so it changes whatever texture is bound to GL_TEXTURE_2D on the active unit, not
     * necessarily this one.
     */
    public static void setNearestFilter() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
    }

    @Override
    public void dispose() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        // Storing -1 marks the name as released, since the GL name itself is gone.
        textureId = -1;
    }

    /**
     * Attaches mip level 0 to whichever framebuffer is currently bound, so a framebuffer must be
     * bound first, as loadFromAsset does.
     */
    public void attachToFramebuffer() {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    /**
     * Each bindToUnit method leaves its unit active on return, so later glTexParameter or
     * glTexImage2D calls act on this texture at that unit.
     */
    public void bindToUnit0() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void bindToUnit1() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void bindToUnit2() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void bindToUnit3() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void bindToUnit4() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    /**
     * Gives the texture uninitialised RGBA storage with 8 bits per channel, and leaves it bound;
     * height is used but not stored.
     */
    public void allocate(int width, int height) {
        this.width = width;

        // Bind the texture and allocate the size.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    public void loadFromAsset(String relativePath) {

        // Cache the settings in locals.
        boolean needsMipmap = this.mipmapped;
        int sampleRatio = this.sampleSize;

        // The test only checks the "jpga" suffix, but the names below replace ".jpga", so
        // "bg.jpga" yields "bg.color.jpg" and "bg.alpha.jpg".
        if (relativePath.endsWith("jpga")) {

            // First, derive the names of the color and alpha images to merge.
            String colorAssetName = relativePath.replace(".jpga", ".color.jpg");
            String alphaAssetName = relativePath.replace(".jpga", ".alpha.jpg");

            AssetContext context = new AssetContext();
            ShaderProgram program = context.createProgram("uv.vert", "mergetextures.frag");

            // Grab handles to the uniforms.
            int uniform_mvpMatrix = program.getUniformLocation("mvp_matrix");
            int uniform_texture = program.getUniformLocation("sampler");
            int uniform_texture2 = program.getUniformLocation("samplera");

            // The instruction for the merge quad geometry.
            LayoutBuilder layoutBuilder = new LayoutBuilder(false, true, false);
            Mesh mesh = layoutBuilder.loadMesh("ui/mergequad.me");
            layoutBuilder.attachContext(context);

            // Load the two textures.
            int[] sourceTextures = new int[2];
            GLES20.glGenTextures(2, sourceTextures, 0);

            Bitmap color, alpha;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = sampleRatio;
            options.inPremultiplied = false;
            options.inScaled = false;

            // Color would be targeted to texture unit 0.
            AssetEntry entry;
            // The index entry's length bounds how many bytes decodeByteArray reads from the asset
            // data.
            entry = (AssetEntry) ((AssetIndex) Assets.instance.index).entries.get(colorAssetName);
            color = BitmapFactory.decodeByteArray(Assets.readBytes(colorAssetName), 0, entry.length, options);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, color, 0);
            // The color image's width sizes the target texture, depth buffer and viewport in both
            // dimensions, so a 512-wide color image merges into a 512x512 result.
            int colorSize = color.getWidth();
            width = colorSize;
            color.recycle();

            // Alpha would be targeted to texture unit 1.
            entry = (AssetEntry) ((AssetIndex) Assets.instance.index).entries.get(alphaAssetName);
            alpha = BitmapFactory.decodeByteArray(Assets.readBytes(alphaAssetName), 0, entry.length, options);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextures[1]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, alpha, 0);
            alpha.recycle();

            // Generate the texture targeted at texture unit 0.
            bindToUnit0();
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, colorSize, colorSize,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            // Generate a new framebuffer to render the merged texture into.
            int[] framebufferHandle = new int[1];
            GLES20.glGenFramebuffers(1, framebufferHandle, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle[0]);

            // Also generate a depth buffer.
            int[] renderbuffer = new int[1];
            GLES20.glGenRenderbuffers(1, renderbuffer, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffer[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, colorSize, colorSize);
            // Gives the framebuffer a 16-bit depth attachment matching the colorSize x colorSize
            // target.
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbuffer[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, colorSize, colorSize);

            // Before drawing the quad, attach the texture as the color attachment to the framebuffer.
            attachToFramebuffer();
            GLES20.glViewport(0, 0, colorSize, colorSize);

            // And prepare the merge geometry for drawing.
            layoutBuilder.prepare();

            // Enable all of the normal settings.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glClearColor(0f, 0f, 0f, 1);
            GLES20.glStencilMask(0xff);

            // Bind the generated framebuffer, and begin drawing.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle[0]);
            program.use();

            // Set other uniforms:
            // Uniform: Texture Sampler, Color Texture
            GLES20.glUniform1i(uniform_texture, 0);
            // Uniform: Texture Sampler, Alpha Texture
            GLES20.glUniform1i(uniform_texture2, 1);

            // Scale the quad to the texture's size, flipped vertically.
            Matrix4 ms = new Matrix4();
            ms.scale(colorSize, colorSize * -1, 1);

            // Orthographic projection covering the texture's resolution.
            Matrix4 mv = new Matrix4();
            // With left 0, right colorSize, bottom colorSize and top 0, y grows downward in pixel
            // units; the negative y scale above then flips the quad back.
            Matrix.orthoM(mv.values, 0, 0, colorSize, colorSize, 0, -1000, 1000);

            // Multiply the projection by the scale.
            Matrix4 matrix = new Matrix4();
            matrix.multiply(mv, ms);

            // Uniform: MVP Matrix
            GLES20.glUniformMatrix4fv(uniform_mvpMatrix, 1, false, matrix.values, 0);

            // Prepare to draw the mesh, by disabling the depth test and clearing both
            // the color and depth buffers.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Binding the sources to units 0 and 1 matches the sampler values set above, and
            // unbinds this texture from unit 0 while it is the render target.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextures[0]);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextures[1]);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Draws the merge quad once, using the mesh's unsigned short indices.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indexCount, GLES20.GL_UNSIGNED_SHORT, mesh.indices);

            // Finally, release the framebuffer and the temporary source textures.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebufferHandle, 0);
            GLES20.glDeleteRenderbuffers(1, renderbuffer, 0);
            GLES20.glDeleteTextures(2, sourceTextures, 0);

            context.close();

            // Unit 1 is still active here, so this texture is rebound there before mipmap
            // generation and the filter change apply to it.
            if (needsMipmap) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                setMipmapFilter();
            }
        } else {

            // The single-image path decodes with the same options as the merge path, but sets no
            // filter itself.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = sampleRatio;
            options.inPremultiplied = false;
            options.inScaled = false;
            // Binding before the upload means texImage2D below fills this texture on the currently
            // active unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // Retrieve the bitmap of the texture.
            AssetEntry entry = (AssetEntry) ((AssetIndex) Assets.instance.index).entries.get(relativePath);
            Bitmap bitmap = BitmapFactory.decodeByteArray(Assets.readBytes(relativePath), 0, entry.length, options);

            // A null bitmap means decoding failed; the texture and width are then left unchanged.
            if (bitmap != null) {
                // Both branches upload level 0 identically; only the mipmap branch also builds the
                // lower levels from it.
                if (needsMipmap) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                } else {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }

                width = bitmap.getWidth();
                bitmap.recycle();
            }
        }
    }

    /**
     * Acts on the texture currently bound on the active unit, so bind this one first.
     */
    public void setLinearFilter() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    public void setMipmapFilter() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Uses linear filtering within the nearest mip level, so mipmaps must already exist, as
        // loadFromAsset ensures before calling it.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
    }
}
