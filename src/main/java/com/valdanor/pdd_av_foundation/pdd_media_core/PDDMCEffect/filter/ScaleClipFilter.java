/*
 * ScaleClipFilter is a GpuFilter whose shader sources are the scale-clip vertex and fragment
 * programs, read as text from raw resources. It exposes a public scale and an RGBA background
 * color.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.PDDMCEffect.filter;

import android.content.Context;

import gles.GpuFilter;

import app.resource2.RawResourceReader;

import app.resources3.ResourceIds;

public class ScaleClipFilter extends GpuFilter {

    public float scale = 1.0f;
    /**
     * These are the RGBA components, defaulting to opaque black.
     */
    public float backgroundColor[] = new float[]{0, 0, 0, 1};

    public ScaleClipFilter(Context context) {
        super(RawResourceReader.readRawResource(context, ResourceIds.scaleClipVertexShader),
                RawResourceReader.readRawResource(context, ResourceIds.scaleClipFragmentShader));
    }

}
