/*
 * Holds the ids of a GL framebuffer and renderbuffer, binding the framebuffer with bind and
 * deleting both with release, plus a static helper that saves the current framebuffer as a 512×512
 * JPEG in Assets.directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;

public final class FrameBuffer implements GlResource
{
    public int framebuffer;
    public int renderbuffer;
    public float posX;
    public float posY;

    public static void saveScreenshot(final int n, final int n2, final String s) {
        try {
            final int[] dst = new int[n * n2];
            final IntBuffer wrap = IntBuffer.wrap(dst);
            wrap.position(0);
            // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE; rows arrive bottom row first.
            GLES20.glReadPixels(0, 0, n, n2, 6408, 5121, (Buffer)wrap);
            final int[] array = new int[n * n2];
            for (int i = 0; i < n; ++i) {
                for (int j = 0; j < n2; ++j) {
                    final int n3 = dst[j * n + i];
                    // Flips rows (row 0 of 100 lands at row 99) and swaps bits 0–7 with 16–23
                    // while keeping 8–15 and 24–31, so 0xFF332211 becomes 0xFF112233 in the ARGB
                    // order Bitmap reads.
                    array[(n2 - j - 1) * n + i] = ((n3 << 16 & 0xFF0000) | (n3 >> 16 & 0xFF) | (n3 & 0xFF00FF00));
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(array, n, n2, Bitmap.Config.ARGB_8888);
            final Bitmap bitmap2 = Bitmap.createBitmap(
                    512,
                    512,
                    Bitmap.Config.ARGB_8888);
            // Scales to full width keeping aspect, centred vertically: 800×480 gives height 307,
            // drawn from y 103 to 409; taller-than-wide sources spill past the canvas and are
            // cropped.
            final int n5 = (int)(n2 * 512.0f / n);
            new Canvas(bitmap2).drawBitmap(bitmap, new Rect(0, 0, n, n2), new Rect(0, 256 - n5 / 2, 512, 256 + n5 / 2), null);
            final FileOutputStream fileOutputStream = new FileOutputStream(Assets.directory + "/" + s);
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();
            bitmap2.recycle();
        }
        catch (Exception ex) {
            ComponentBase.log("Can't save screenshot: " + ex);
        }
    }

    public static void unbindFramebuffer() {
        // 36160 is GL_FRAMEBUFFER; id 0 is the window's default framebuffer.
        GLES20.glBindFramebuffer(36160, 0);
    }

    @Override
    public final void release() {
        final int[] array = new int[] { this.framebuffer };
        GLES20.glDeleteFramebuffers(1, array, 0);
        array[0] = this.renderbuffer;
        GLES20.glDeleteRenderbuffers(1, array, 0);
    }

    public final void bind() {
        GLES20.glBindFramebuffer(36160, this.framebuffer);
    }
}
