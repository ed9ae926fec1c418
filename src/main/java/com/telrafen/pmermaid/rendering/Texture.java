/*
 * Wraps one GL 2D texture. The constructor creates and binds it with repeat wrapping and a filter
 * chosen by the mipmap flag. The loaders fill it from a packed resource image, a file under the
 * save path, a colour and alpha image pair, raw RGBA bytes, or empty storage for render targets.
 * Mipmapped textures get their levels generated after each bitmap upload. size records the width
 * of the last upload, and bind0 to bind7 attach the texture to one of eight texture units.
 */
package com.telrafen.pmermaid.rendering;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telrafen.pmermaid.filesystem.PResourceIndex;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayByte;
import com.telrafen.railroads2.mermaid.resources.Resource;

import java.nio.ByteBuffer;

public class Texture implements Resource {
	
	private static String path = "telrafen/railroads2";
	
	private String filename;
	private int texture;
	private int size;
	private boolean mipmap;
	/**
	 * Passed to BitmapFactory as inSampleSize. A scale of 2 decodes a 1024-wide image at 512 wide,
	 * and size then records 512.
	 */
	private int scale;
	
	private boolean loaded;
	
	
	protected Texture(boolean mipmap, int scale) {
		this.mipmap = mipmap;
		this.scale = scale;
		
		int [] v = new int[1];
		GLES20.glGenTextures(1, v, 0);
		texture = v[0];
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The wrap and filter setters act on whichever texture is bound to the active unit, so
		// they reach this texture only after it has been bound, as here.
		setWrapRepeat();
		if (mipmap) {
			// LINEAR_MIPMAP_NEAREST needs every mipmap level. Until the levels are generated, GL
			// treats the texture as incomplete when sampling it.
			setFilterMipmap();
		}
		else {
			setFilterLinear();
		}
	}


	public void setSize(int s) {
		size = s;
	}
	
	public int getSize() {
		return size;
	}

	
	public void setWrapRepeat() {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
	}

	
	public void setWrapClampToEdge() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}
	
	
	public void setFilterNearest() {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	}

	
	public void setFilterLinear() {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	}

	
	public void setFilterMipmap() {
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
	}

	
	public void generateMipmap() {
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	}

	
	public void create(int s, int f_size) {
		size = s;
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// Null data allocates s by f_size RGBA storage with no contents, to serve as a framebuffer
		// colour target through attachToFrameBuffer.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, s, f_size, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	
	public void createFromArrayByte(int s, int f_size, ArrayByte data) {
		size = s;
		
		// The array must hold four bytes per pixel, s times f_size times 4 in all, read from its
		// start.
		ByteBuffer tmp = ByteBuffer.wrap(data._getData());
		tmp.position(0);
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, s, f_size, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, tmp);
		
		// Levels are generated regardless of the mipmap flag, unlike in the bitmap loaders.
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	}

	
	public void attachToFrameBuffer() {
		// Attaches level 0 to whichever framebuffer is bound, for example a FrameBuffer right
		// after its constructor or bind.
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
	}
	
	
	public Texture load(String tex_name) {
		// A name ending in jpga selects the colour and alpha image pair. Any other name is decoded
		// as a single image.
		if (tex_name.endsWith("jpga")) {
			loadFromMultiImage(tex_name);
		}
		else {
			loadFromImage(tex_name);
		}
		
		return this;
	}


	public boolean loadFromFile(String fileName) {

		try {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inSampleSize = scale;
			// The colour channels are not multiplied by alpha, and inScaled false stops density
			// scaling. The upload therefore matches the file's pixels apart from sampling.
			options.inPremultiplied = false;
			options.inScaled = false;

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			Bitmap bitmap = BitmapFactory.decodeFile(PResourceManager.getSavePath() + "/" + fileName, options);

			if (bitmap != null) {
				if (mipmap) {
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				}
				else {
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				}
				
				size = bitmap.getWidth();
				
				bitmap.recycle();
				return true;
			}
			else {
				// A failed decode deletes the GL texture, sets the id to -1 and returns false.
				unload();
				return false;
			}
			
		} catch (Exception e) {
			Log.notif("CANT LOAD TEXTURE " + fileName);
			return false;
		}
	}
	
	
	
	
	// combines a ".color.jpg" and an ".alpha.jpg" image into one texture
	public Texture loadFromMultiImage(String filename) {
		// For "rail.jpga" the two files are "rail.color.jpg" and "rail.alpha.jpg", and scale is
		// passed through.
		TextureUtils.merge(this, filename.replace(".jpga", ".color.jpg"), filename.replace(".jpga", ".alpha.jpg"), scale);
		if (mipmap) {
			// The texture is rebound because glGenerateMipmap acts on the bound texture.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			setFilterMipmap();
		}
		
		return this;
	}
	
	
	public Texture loadFromImage(String filename) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = scale;
		options.inPremultiplied = false;
		options.inScaled = false;

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		PResourceIndex ri = PResourceManager.getResourceIndex(filename);
		// The resource index supplies the encoded length, so only that many bytes of the buffer
		// are decoded.
		Bitmap bitmap = BitmapFactory.decodeByteArray(PResourceManager.getByteBuffer(filename), 0, ri.getLength(), options);

		// If decoding returns null, nothing is uploaded and the method still returns this. A
		// failure shows only as unchanged contents and size.
		if (bitmap != null) {
			if (mipmap) {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			}
			else {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			
			size = bitmap.getWidth();
			
			bitmap.recycle();
		}

		return this;
	}
	
	
	public Texture loadChannels(String r, String g, String b, String a) {
		return this;
	}
	

	@Override
	public void unload() {
		int [] tex = new int[1];
		tex[0] = texture;
		GLES20.glDeleteTextures(1, tex, 0);
		texture = -1;
	}
	
	
	public void bind0() {
		// The active unit stays changed after the call, so later wrap and filter setters act on
		// this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind1() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind2() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind3() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind4() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind5() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind6() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public void bind7() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}
}
