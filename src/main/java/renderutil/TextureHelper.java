package renderutil;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL texture helpers for the effect processor. Every call must run on a thread with a current GL
 * context.
 */
public final class TextureHelper {

    private TextureHelper() {
    }

    /**
     * Allocates an empty RGBA texture of the given size into ids[0]; ids[0] stays -1 when no
     * texture could be created.
     */
    public static void generateTexture(@NonNull int[] ids, int width, int height) {
        ids[0] = -1;
        int[] created = new int[1];
        GLES20.glGenTextures(1, created, 0);
        if (created[0] == 0) {
            return;
        }
        bindWithParams(created[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        ids[0] = created[0];
    }

    /**
     * Uploads the bitmap into textureId, or into a new texture when textureId is -1, and returns
     * the texture used (-1 when none could be created).
     */
    public static int uploadBitmap(@NonNull Bitmap bitmap, int textureId, boolean recycle) {
        int id = textureId;
        if (id == -1) {
            int[] created = new int[1];
            GLES20.glGenTextures(1, created, 0);
            if (created[0] == 0) {
                return -1;
            }
            id = created[0];
        }
        bindWithParams(id);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return id;
    }

    /**
     * Reads the texture's pixels back through a temporary frame buffer.
     */
    @Nullable
    public static Bitmap readBitmap(int textureId, int width, int height) {
        if (textureId == -1 || width <= 0 || height <= 0) {
            return null;
        }
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    private static void bindWithParams(int id) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
