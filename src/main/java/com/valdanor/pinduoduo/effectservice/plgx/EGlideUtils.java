/*
 * Loads the resource at path through the Glide wrapper and returns it as a downloaded File.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.content.Context;

import com.valdanor.pinduoduo.glide.GlideUtils;

import java.io.File;

public class EGlideUtils {

    public File load(Context context, String path) {
        return GlideUtils.with(context).load(path).downloadOnly();
    }

}
