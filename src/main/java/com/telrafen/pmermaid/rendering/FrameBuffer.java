/*
 * Creates a GL framebuffer with a 16-bit depth renderbuffer of the given size, for rendering
 * offscreen. The constructor leaves the framebuffer bound, so Texture.attachToFrameBuffer, which
 * attaches to whichever framebuffer is bound, lands on this one when called next. bind and unbind
 * switch between it and the default framebuffer, and unload deletes both GL objects. The static
 * save method reads back whatever framebuffer is bound and writes it as a 512 by 512 JPEG.
 */
package com.telrafen.pmermaid.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.railroads2.mermaid.resources.Resource;

import java.io.FileOutputStream;
import java.nio.IntBuffer;

public class FrameBuffer implements Resource {

	private int frame_buffer;
	private int depth_buffer;
	
	private float width;
	private float height;
	
	private Texture texture;
	
	public FrameBuffer(int width, int height) {
		
		this.width = width;
		this.height = height;

		int [] v = new int [1];

		GLES20.glGenFramebuffers(1, v, 0);
		frame_buffer = v[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame_buffer);
		
		GLES20.glGenRenderbuffers(1, v, 0);
		depth_buffer = v[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depth_buffer);
		// GL_DEPTH_COMPONENT16 stores 16 bits per depth sample. In GLES 2.0 every attachment must
		// have the same size for the framebuffer to be complete, so a colour attachment must use
		// these dimensions too.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depth_buffer);	
	}
	

	@Override
	public void unload() {
		
		int [] v = new int [1];
		
		v[0] = frame_buffer;
		GLES20.glDeleteFramebuffers(1, v, 0);
		v[0] = depth_buffer;
		GLES20.glDeleteRenderbuffers(1, v, 0);
	}
	
	
	public void bind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame_buffer);
	}
	
	
	public void unbind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
	

	public float getWidth() {
		return width;
	}
	
	
	public float getHeight() {
		return height;
	}
	
	
	/**
	 * Reads w by h pixels from the lower-left corner of the bound framebuffer, so w and h must not
	 * exceed its size. Any exception is logged and not rethrown.
	 */
	public static void save(String filename, int w, int h) {
	
		try {
			int[]  pixels = new int [w*h];
			IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
			pixelBuffer.position(0);
			GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			
			// flip vertically and swap red and blue channels
			int pixel;
			int[] colors = new int[w*h];
			int x, y;
			for(x=0; x<w; x++) {
				for(y=0; y<h; y++) {
					pixel = pixels[y*w + x];
					// GL rows start at the bottom, so row y goes to row h-y-1. The masks keep
					// bytes 3 and 1 and swap bytes 0 and 2, so 0xAABBCCDD becomes 0xAADDCCBB. The
					// final 0xff mask drops the sign bits that >> copies in from a high alpha
					// byte.
					colors[(h-y-1)*w + x] = (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0x000000ff);
				}
			}
			
			Bitmap original = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
			
			// This height keeps the aspect ratio at a width of 512. For 1024 by 768, rh is 384, so
			// the image is drawn centred from y 64 to 448 and the rest of the square stays blank.
			int rh = (int) (512*h/(float)w);

			Bitmap scaled = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(scaled);
			c.drawBitmap(original, new Rect(0, 0, w, h), new Rect(0, 256-rh/2, 512, 256+rh/2), null);
			
			FileOutputStream bos = new FileOutputStream(PResourceManager.getSavePath() + "/" + filename);
			scaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.close();
			
			original.recycle();
			scaled.recycle();
		}
		catch (Exception e) {
			Log.notif("Can't save screenshot: " + e);
		}
	}
}
