/*
 * Holds one makeup layer's parameters. loadSucaiTexture uploads its PNG as a GL texture, and
 * setupMatrix builds a matrix that maps the layer's rect onto unit coordinates.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMC2DEffect.PDDMCMakeupEffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.util.Log;

import androidx.annotation.Keep;

import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.gpuimage.utils.GpuTextureUtils;

import java.io.File;

@Keep
public class MakeupModel {

    public int textureId = -1;

    public float inputColor;
    public float intensity;

    public float[] matrix = new float[16];

    public String type;

    public Rect rect;

    public Color color;

    public Resources resources;
    public int blendMode;

    public void loadSucaiTexture(String dir)
    {
        // resources.path is joined to the name without a separator, so it needs its own trailing
        // slash. For example, dir "/a", path "lip/" and name "red" give "/a/lip/red.png".
        String path = dir + "/" + resources.path + resources.name + ".png";
        if (!new File(path).exists()) return;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            // Decoding runs on each call, but the texture is uploaded only while textureId is -1.
            // A missing file returns silently before that.
            if (textureId == -1) {
                textureId = GpuTextureUtils.loadTexture(bitmap, -1, true);
            }
        } catch (Exception e)
        {
            Log.e(type, "getBitmapFromFile: ", e);
        }
    }

    public void setupMatrix()
    {
        Matrix.setIdentityM(matrix, 0);

        // Scaling after translating maps the rect to 0..1. For example, with x=100, y=50,
        // width=200 and height=100, the point (300,150) maps to (1,1).
        Matrix.scaleM(matrix, 0, 1.0f / rect.width, 1.0f / rect.height, 1.0f);
        Matrix.translateM(matrix, 0, -rect.x, -rect.y, 0);
    }
}
