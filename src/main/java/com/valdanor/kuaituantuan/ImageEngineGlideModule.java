/*
 * Configures Glide at startup: it sizes the resize executor from the CPU count and registers a
 * loader that turns TagParams models into InputStreams through WebVideoCoverFactory.
 */
package com.valdanor.kuaituantuan;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.module.GlideModule;
import com.tencent.mars.xlog.PLog;

import java.io.InputStream;

import params.TagParams;
import quavavio.WebVideoCoverFactory;

/**
 * 自定义定义GlideModule
 */
public class ImageEngineGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置磁盘线程池大小
        int sourceExecutorThreadCount = Math.max(2, Runtime.getRuntime().availableProcessors()/2);
        // The pool always has at least two threads: 8 cores give 4, while 2 cores give max(2, 1) =
        // 2.
        builder.setResizeService(new FifoPriorityThreadPoolExecutor(sourceExecutorThreadCount));
        PLog.d("Glide", "init disk cache pool size " + sourceExecutorThreadCount);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Lets Glide load a TagParams model directly.
        glide.register(TagParams.class, InputStream.class, new WebVideoCoverFactory());
    }
}
