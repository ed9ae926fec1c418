/*
 * Wraps one OpenGL ES 2.0 cube map texture handle: the constructor generates and binds it, then
 * sets clamp-to-edge wrapping and either mipmap or linear filtering. The texture then gets storage
 * in one of two ways: create allocates six empty RGBA faces of one size to render into, and
 * loadFaces decodes one packed resource image into a bitmap and uploads it to every face. For
 * render-to-texture, attachToFrameBuffer chooses which face receives colour output of the
 * currently bound framebuffer. The bind variants make the texture current on texture units 0 to 6,
 * and unload or destroy delete the GL handle.
 */
package com.telrafen.pmermaid.rendering;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telrafen.pmermaid.filesystem.PResourceIndex;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.railroads2.mermaid.resources.Resource;

import java.io.IOException;
import java.io.InputStream;

public class TextureCubemap implements Resource
{
	private static String path = "gamestudio/railroads2";

	/**
	 * GL name returned by glGenTextures; every other method binds or deletes by this value.
	 */
	private int texture;

	private String filename;
	
	private boolean loaded;
	
	/**
	 * Fixed at construction; it decides both the minification filter and whether loadFaces builds
	 * a mipmap chain.
	 */
	private boolean mipmap;
	
	// puts an empty texture in opengl, useful for rendertarget
	// create the instance, then .create(width, height) to generate the texture
	// then use attachToFrameBuffer to render into each face
	public TextureCubemap(boolean mipmap)
	{
		this.mipmap = mipmap;
		
		int[] tmp = new int[1];
		GLES20.glGenTextures(1, tmp, 0);
		this.texture = tmp[0];
		
		// Binding must come before the parameter calls, because glTexParameter acts on whatever
		// cube map is bound to the active unit, not on this object directly.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
		
		this.setWrapClampToEdge();

		// Mipmap filtering relies on the level chain that loadFaces builds with glGenerateMipmap.
		if (this.mipmap) {
			this.setFilterMipmap();
		} else {
			this.setFilterLinear();
		}
	}
	
	/**
	 * Deletes the GL texture but leaves the int field holding the old name.
	 */
	@Override public void unload() {
		GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
	}
	
	/**
	 * Acts on whichever cube map is currently bound to the active unit, so this texture must be
	 * bound first (the constructor does so).
	 */
	public void setWrapRepeat()
	{
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
	}
	
	public void setWrapClampToEdge()
	{
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
	
	public void setFilterNearest()
	{;
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	}
	
	public void setFilterLinear()
	{
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	}
	
	/**
	 * Magnification stays linear because mipmap modes are only valid for minification;
	 * minification picks the nearest mip level and filters linearly within it.
	 */
	public void setFilterMipmap()
	{;
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
	}
	
	/**
	 * Null data allocates uninitialised level-0 storage for each face; all six faces get the same
	 * width and height, and GL requires cube faces to be square.
	 */
	public void create(int width, int height)
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0,GLES20.GL_RGBA,
				width, height, 0, 
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0,GLES20.GL_RGBA,
				width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0,GLES20.GL_RGBA,
				width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0,GLES20.GL_RGBA,
				width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0,GLES20.GL_RGBA,
				width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0,GLES20.GL_RGBA,
				width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}
	
	/**
	 * Face index 0..5 maps to +X, -X, +Y, -Y, +Z, -Z; any other value attaches nothing. The target
	 * framebuffer must already be bound and the face must already have storage from create.
	 */
	public void attachToFrameBuffer(int face)
	{
		switch (face) {
		case 0:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, this.texture, 0);
			break;
		case 1:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, this.texture, 0);
			break;
		case 2:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	                GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, this.texture, 0);
			break;
		case 3:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, this.texture, 0);
			break;
		case 4:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	                GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, this.texture, 0);
			break;
		case 5:
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, this.texture, 0);
			break;
		}
	}
	
	/**
	 * Reads the whole resource from PResourceManager's byte buffer, using the length recorded in
	 * its index, and uploads that single image to all six faces.
	 */
	public void loadFaces(String filename)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
		
			PResourceIndex ri = PResourceManager.getResourceIndex(filename);
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					PResourceManager.getByteBuffer(filename),
					0,
					ri.getLength());
		
		InputStream	file = null;
		try {
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			
		}
		
		// the same bitmap is uploaded to all six faces
		for (int i=0; i<6 ; i++) {
				
				if (this.mipmap) {
					
					GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
					
					// The face targets are consecutive enums starting at POSITIVE_X, so
					// POSITIVE_X+i visits the faces in the same order as attachToFrameBuffer.
					GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X+i, 0, bitmap, 0);
					this.setFilterMipmap();
				} else {
					GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);

					GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X+i, 0, bitmap, 0);
				}
				
				if (this.mipmap) {
					// Runs after each face upload, so the last pass regenerates the mip levels
					// with all six faces filled.
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_CUBE_MAP);
				}
			
		}
		
		// texImage2D has already copied the pixels into GL, so the bitmap's native memory can be
		// freed right away.
		bitmap.recycle();
	}
	
	/**
	 * Performs the same GL deletion as unload.
	 */
	public void destroy()
	{
		GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
	}
	
	/**
	 * bind through bind7 select texture units 0 through 6 in turn; each bindN uses unit N-1.
	 */
	public void bind()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind2()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind3()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind4()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind5()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind6()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
	
	public void bind7()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.texture);
	}
}
