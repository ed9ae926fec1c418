/*
 * Renders two resource images through a merge shader into the given Texture, which becomes a
 * square whose side is the first image's decoded width. Both images are decoded with the same
 * downscaling factor and uploaded to temporary 2D textures. A temporary framebuffer with a depth
 * renderbuffer is then pointed at the target, and a quad mesh is drawn once with an orthographic
 * matrix sized to the target. Afterwards the default framebuffer is restored, and the framebuffer,
 * renderbuffer, temporary textures and the pool holding the shader and mesh are released.
 */
package com.telrafen.pmermaid.rendering;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telrafen.pmermaid.filesystem.PResourceIndex;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.mermaid.meshutils.ArrayMesh;
import com.telrafen.railroads2.mermaid.meshutils.Mesh;
import com.telrafen.railroads2.mermaid.resources.ResourcePool;
import com.telrafen.railroads2.shaders.ShaderMergeTextures;

public class TextureUtils 
{
	public static void merge(Texture nt, String filea, String fileb, int downscaling)
	{
		ResourcePool pool = new ResourcePool();
		ShaderMergeTextures merge = new ShaderMergeTextures(pool);
		
		ArrayMesh meshbuilder = new ArrayMesh(true, false, false, true, false);
		Mesh meshquad = meshbuilder.load("ui/mergequad.me");
		meshbuilder.build(pool);
		
		// generating two textures from the filenames
		int[] otherfiles = new int[2];
		GLES20.glGenTextures(2, otherfiles, 0);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // BitmapFactory reduces each side by this factor, rounded to a power of two, so 2 turns a
        // 1024-wide image into 512 and tsize becomes 512.
        options.inSampleSize = downscaling;
        // Unpremultiplied decoding keeps the colour channels as stored where alpha is below one.
        options.inPremultiplied = false;
        options.inScaled = false;
        
        int tsize;
		
		// load first texture
        PResourceIndex rifile = PResourceManager.getResourceIndex(filea);
        Bitmap bitmap = BitmapFactory.decodeByteArray(PResourceManager.getByteBuffer(filea), 0, rifile.getLength(), options);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, otherfiles[0]);
	
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		
		// Only the first image's width sets the output size; the output is square, so neither
		// image's height nor the second image's width changes it.
		tsize = bitmap.getWidth();
		nt.setSize(tsize);
		bitmap.recycle();
		
		// load second texture
		rifile = PResourceManager.getResourceIndex(fileb);
        bitmap = BitmapFactory.decodeByteArray(PResourceManager.getByteBuffer(fileb), 0, rifile.getLength(), options);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, otherfiles[1]);
		
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		
		bitmap.recycle();

		// resize our texture
		nt.bind0();
		
		// Reallocates the target's level 0 as an empty tsize by tsize RGBA image before it becomes
		// the colour attachment.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, tsize, tsize, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		int[] framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
		int[] tmprender = new int[1];
		GLES20.glGenRenderbuffers(1, tmprender, 0);
		
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, tmprender[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,
        		tsize, tsize);
// attach render buffer as depth buffer
       GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
       		GLES20.GL_RENDERBUFFER, tmprender[0]);
 
       GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 
    		   tsize, tsize);
       
       nt.attachToFrameBuffer();
		
		GLES20.glViewport(0, 0, tsize, tsize);
				
		meshbuilder.bind();
	
		RenderAPI render = new RenderAPI();
		render.initDefault();
		
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
		
		merge.bind();
		
		Matrix matrix_channela = new Matrix();
		
		// Scales the quad mesh to tsize pixels and flips it vertically; the ortho projection, with
		// top 0 and bottom tsize, maps those pixels onto the viewport.
		matrix_channela.setScale(tsize, -tsize, 1);
		
		Matrix ortho = new Matrix();
		ortho.ortho(0, tsize, tsize, 0, -1000, 1000);
		
		Matrix mvp = new Matrix();
		mvp.multiplyMM(ortho, matrix_channela);
		
		merge.setMvpMatrix(mvp);
		
		render.disableDepthTest();
		
		// This binding order puts the first image on unit 0 and the second on unit 1.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, otherfiles[0]);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, otherfiles[1]);
	
		// Clearing to transparent black leaves any pixels the quad does not cover fully
		// transparent.
		render.setClearColor(0f, 0f, 0f, 0.f);
		render.clearDefault();
		
		meshquad.draw(render);
		
		// Rebinding framebuffer 0 before deletion returns rendering to the default surface; the
		// viewport is left at tsize.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		GLES20.glDeleteFramebuffers(1, framebuffers, 0);
		GLES20.glDeleteRenderbuffers(1, tmprender, 0);
		
		GLES20.glDeleteTextures(2, otherfiles, 0);
		
		pool.unload();


	}
}
