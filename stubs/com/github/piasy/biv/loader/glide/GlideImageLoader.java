package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for BigImageView's Glide loader (com.github.piasy:GlideImageLoader): downloads images
 * to Glide's file cache and reports the file to the callback; requests can be cancelled by id.
 */
public final class GlideImageLoader implements ImageLoader {

    private final Context context;
    private final Map<Integer, Target<File>> requests = new HashMap<>();

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(final int requestId, Uri uri, final Callback callback) {
        cancel(requestId);
        if (callback != null) {
            callback.onStart();
        }
        SimpleTarget<File> target = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                forget(requestId);
                if (callback != null) {
                    callback.onCacheMiss(0, resource);
                    callback.onSuccess(resource);
                    callback.onFinish();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                forget(requestId);
                if (callback != null) {
                    callback.onFail(e);
                    callback.onFinish();
                }
            }
        };
        synchronized (requests) {
            requests.put(requestId, target);
        }
        Glide.with(context).load(uri).downloadOnly(target);
    }

    @Override
    public void prefetch(Uri uri) {
        Glide.with(context).load(uri).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void cancel(int requestId) {
        Target<File> target = forget(requestId);
        if (target != null) {
            Glide.clear(target);
        }
    }

    @Override
    public void cancelAll() {
        Target<File>[] targets;
        synchronized (requests) {
            targets = requests.values().toArray(new Target[0]);
            requests.clear();
        }
        for (Target<File> target : targets) {
            Glide.clear(target);
        }
    }

    private Target<File> forget(int requestId) {
        synchronized (requests) {
            return requests.remove(requestId);
        }
    }
}
