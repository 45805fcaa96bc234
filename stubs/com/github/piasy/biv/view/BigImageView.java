package com.github.piasy.biv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.piasy.biv.loader.ImageLoader;

import java.io.File;

import app.imageview.ImageViewFactory;

/**
 * Stand-in for BigImageView (com.github.piasy:BigImageView, not served): a frame that shows one
 * large image. A remote image is first downloaded to a file through Glide; the view that shows it
 * comes from the ImageViewFactory (a SubsamplingScaleImageView by default). Loading steps are
 * reported to the ImageLoader.Callback.
 */
public class BigImageView extends FrameLayout {

    /** Image type passed to the cache callbacks: a still image. */
    public static final int IMAGE_TYPE_STILL = 0;

    private ImageViewFactory imageViewFactory = new ImageViewFactory();
    private ImageLoader.Callback imageLoaderCallback;
    private View mainView;
    private Uri currentUri;

    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewFactory getImageViewFactory() {
        return imageViewFactory;
    }

    public void setImageViewFactory(ImageViewFactory imageViewFactory) {
        this.imageViewFactory = imageViewFactory == null ? new ImageViewFactory() : imageViewFactory;
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        imageLoaderCallback = callback;
    }

    public View getMainView() {
        return mainView;
    }

    public void showImage(Uri uri) {
        showImage(Uri.EMPTY, uri);
    }

    /** The thumbnail is not shown separately: the full image is loaded and shown. */
    public void showImage(Uri thumbnail, final Uri uri) {
        currentUri = uri;
        if (imageLoaderCallback != null) {
            imageLoaderCallback.onStart();
        }
        if (uri == null || Uri.EMPTY.equals(uri)) {
            removeMainView();
            return;
        }
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            show(uri, "file".equals(scheme) ? new File(uri.getPath()) : null);
            return;
        }
        if (imageLoaderCallback != null) {
            imageLoaderCallback.onCacheMiss(IMAGE_TYPE_STILL, null);
        }
        Glide.with(getContext()).load(uri).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                if (uri.equals(currentUri)) {
                    show(Uri.fromFile(resource), resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onFail(e);
                    imageLoaderCallback.onFinish();
                }
            }
        });
    }

    private void show(Uri source, File file) {
        removeMainView();
        mainView = imageViewFactory.createView(getContext(), 0, 0);
        if (mainView == null) {
            mainView = imageViewFactory.createImageView(getContext(), null, false);
        }
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageViewFactory.setImageUri(mainView, source);
        if (file != null) {
            imageViewFactory.setImageFile(mainView, file);
        }
        if (imageLoaderCallback != null) {
            imageLoaderCallback.onSuccess(file);
            imageLoaderCallback.onFinish();
        }
    }

    private void removeMainView() {
        if (mainView != null) {
            removeView(mainView);
            mainView = null;
        }
    }
}
