/*
 * SlideNewFilterGroup is a GpuFilter that logs its construction, keeps the context, a scale value
 * and one-element framebuffer and texture id slots. It also fills direct vertex and texture
 * coordinate buffers in the same way as SlideGpuFilterGroup.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter;

import android.content.Context;

import glutils.TextureCoordinates;

import com.valdanor.core.log.Logger;
import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.gpuimage.utils.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import gles.GpuFilter;

public class SlideNewFilterGroup extends GpuFilter {

    public int[] frameBuffers = new int[1];
    public int[] frameBufferTextures = new int[1];
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public Context context;
    public float scale = 1.0f;

    public SlideNewFilterGroup(Context context){
        Logger.i("SlideNewFilterGroup","SlideNewFilterGroup");
        this.context = context;

        // Four bytes per float, direct and in native order so that native GL code can read it.
        vertexBuffer = ByteBuffer.allocateDirect(TextureCoordinates.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(TextureCoordinates.VERTEX_COORDS).position(0);


        textureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The buffer is sized from TEXTURE_COORDS but filled from the rotation helper, so put
        // throws BufferOverflowException if that array is longer.
        textureBuffer.put(TextureCoordinates.getRotatedCoords(Rotation.NORMAL, false, true)).position(0);

    }

}
