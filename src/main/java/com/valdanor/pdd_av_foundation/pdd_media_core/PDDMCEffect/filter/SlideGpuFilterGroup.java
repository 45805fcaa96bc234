/*
 * SlideGpuFilterGroup is a GpuFilter that holds the state for sliding between filters: a
 * FilterModel list, current and pending indexes, a progress value, a Scroller and VelocityTracker,
 * and a main-thread handler. It also holds one framebuffer and texture id slot. The constructor
 * sets the target size from the screen and fills direct vertex and texture coordinate buffers
 * ready for OpenGL ES.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.VelocityTracker;
import android.widget.Scroller;

import app.geometry.Size2;

import glutils.TextureCoordinates;

import com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.gpuimage.utils.Rotation;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import gles.GpuFilter;

public class SlideGpuFilterGroup extends GpuFilter {

    /**
     * Final, and fixed at 300 by the constructor.
     */
    public final int scrollDuration;

    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    /**
     * These are one-element arrays, the form that OpenGL ES id-generation calls write into.
     */
    public int[] frameBuffers = new int[1];
    public int[] frameBufferTextures = new int[1];
    public int width;
    public int height;

    public Scroller scroller;
    public VelocityTracker velocityTracker;

    public int currentIndex = 0;
    public BizHandler handler = HandlerBuilder.ofMain(ThreadBiz.AVSDK).build();
    public boolean autoScroll = true;
    public List<FilterModel> filters;
    public float progress = 1f;
    /**
     * Starts at -1, which is outside every list index.
     */
    public int pendingIndex = -1;
    public Context context;



    public SlideGpuFilterGroup(Context context){
        this.filters = new ArrayList<>();
        scrollDuration = 300;
        this.context = context;
        scroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();

        Size2 screenSize = getScreenSize(context);
        width = screenSize.getWidth();
        // The target is a square at screen width. For example, a 1080x2340 display gives
        // 1080x1080.
        height = width;


        // Four bytes per float. The buffer is direct and in native order so that native GL code
        // can read it.
        vertexBuffer = ByteBuffer.allocateDirect(TextureCoordinates.VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(TextureCoordinates.VERTEX_COORDS).position(0);


        textureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The data comes from the rotation helper, but the size comes from TEXTURE_COORDS. put
        // throws BufferOverflowException if the rotated array is longer.
        textureBuffer.put(TextureCoordinates.getRotatedCoords(Rotation.NORMAL, false, true)).position(0);

    }

    /**
     * Reads the display metrics of the given context's resources, so the width and height follow
     * the current orientation.
     */
    public static Size2 getScreenSize(Context activity) {
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return new Size2(dm.widthPixels, dm.heightPixels);
    }

    public interface SlideListener {

    }

}
