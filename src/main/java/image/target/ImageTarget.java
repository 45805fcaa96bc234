/*
 * Stores the placeholder, listener and request Glide hands over and reports a fixed size.
 * onResourceReady first notifies ValvoNo and then calls onResourceSet. A ClassCastException there
 * is retried with a Bitmap pulled from the resource, and any other exception goes to handleError,
 * which falls back to the placeholder stored by onLoadStarted.
 */
package image.target;

import app.valvono.ValvoNo;
import app.valvono.ResourceReadyHandler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

import app.imageinfo.ImageInfo2;
import image.resource.BitmapResource;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.io.IOException;

/**
 * Target base class: it reports to ValvoNo only when a listener is set, and it passes results
 * to the onResourceSet and onLoadFailedPlaceholder hooks.
 */
public class ImageTarget<T> implements Target<T> {
    /**
     * Returned unchanged by getSize; the no-argument constructor sets both to Integer.MIN_VALUE.
     */
    public final int height;
    public final int width;
    /**
     * Set by onLoadStarted and read by handleError; while null, handleError calls no fallback
     * hook.
     */
    @Nullable
    public Drawable placeholder;
    public ImageInfo2 listener;
    public Request request;

    public ImageTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE, "");
    }

    @Deprecated
    public ImageTarget(int width, int height, String msg) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null Bitmap means nothing usable, and the method returns without calling any hook; a
     * second failure inside onResourceSet is caught and sent to handleError.
     */
    @SuppressWarnings("unchecked")
    public final void retryAsEmpty(T resource, ClassCastException cause) {
        Bitmap loaded = ResourceReadyHandler.handleClassCast("Image.EmptyTarget", resource, cause);
        if (loaded == null) {
            return;
        }

        try {
            this.onResourceSet((T) new BitmapResource(null, loaded));
        } catch (Exception e) {
            this.handleError("catchClassCastException", e);
        }
    }

    /**
     * Unlike onLoadFailed, this path does not notify ValvoNo; it passes the placeholder from
     * onLoadStarted, not an error placeholder.
     */
    public final void handleError(String source, Exception exception) {
        ResourceReadyHandler.handleOtherError("Image.EmptyTarget", source, exception);
        Drawable drawable = this.placeholder;
        if (drawable != null) {
            onLoadFailedPlaceholder(drawable);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    /**
     * final so ValvoNo reporting always runs; subclasses react in onLoadFailedPlaceholder, which
     * may receive a null placeholder.
     */
    @Override
    public final void onLoadFailed(Exception exception, Drawable errorPlaceholder) {
        ImageInfo2 listener = this.listener;
        if (listener != null) {
            ValvoNo.getInstance().notifyLoadError(exception, this, listener);
        }

        this.onLoadFailedPlaceholder(errorPlaceholder);
    }

    public void onLoadFailedPlaceholder(Drawable errorPlaceholder) {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        this.placeholder = placeholder;
    }

    public void onResourceSet(T resource) throws IOException {
    }

    /**
     * Readiness is reported before onResourceSet runs, so the listener is told even when the hook
     * then fails.
     */
    @Override
    public final void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
        ImageInfo2 listener = this.listener;
        if (listener != null) {
            ValvoNo.getInstance().notifyTargetReady(this, false, listener);
        }

        try {
            this.onResourceSet(resource);
        } catch (ClassCastException e) {
            this.retryAsEmpty(resource, e);
        } catch (Exception e) {
            this.handleError("onResourceReady", e);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void setListener(ImageInfo2 listener) {
        this.listener = listener;
    }

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    @Nullable
    public Request getRequest() {
        return this.request;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback callback) {
        callback.onSizeReady(this.width, this.height);
    }
}
