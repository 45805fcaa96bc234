package com.valdanor.im.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.valdanor.im.uikit.widget.image.AvatarImageView;

/**
 * Image loading for the chat screens, on top of the app's image loader.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /**
     * False when the context belongs to an activity that is finishing or gone, where a load
     * would fail.
     */
    public static boolean isSafe(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            return AndTools.isActivityActive((Activity) base);
        }
        return true;
    }

    public static void loadDefault(Context context, String url, ImageView imageView) {
        if (!isSafe(context) || imageView == null) {
            return;
        }
        com.valdanor.pinduoduo.glide.GlideUtils.with(context)
                .load(url)
                .into(imageView);
    }

    public static void loadDefault(Context context, String url, ImageView imageView,
            com.valdanor.pinduoduo.glide.GlideUtils.ImageCDNParams params) {
        if (!isSafe(context) || imageView == null) {
            return;
        }
        com.valdanor.pinduoduo.glide.GlideUtils.with(context)
                .load(url)
                .imageCDNParams(params)
                .into(imageView);
    }

    /**
     * Loads at the given size, showing the placeholder until the image is there.
     */
    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder,
            int width, int height) {
        if (!isSafe(context) || imageView == null) {
            return;
        }
        com.valdanor.pinduoduo.glide.GlideUtils.Builder<Object> builder =
                com.valdanor.pinduoduo.glide.GlideUtils.with(context);
        builder.load(url).placeholder(placeholder);
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }
        builder.into(imageView);
    }

    /**
     * A large image is decoded at the shown size only, so its full bitmap never sits in memory.
     */
    public static void loadBigImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder,
            int width, int height) {
        if (!isSafe(context) || imageView == null) {
            return;
        }
        com.valdanor.pinduoduo.glide.GlideUtils.Builder<Object> builder =
                com.valdanor.pinduoduo.glide.GlideUtils.with(context);
        builder.load(url).placeholder(placeholder);
        if (width > 0 && height > 0) {
            builder.decodeDesiredSize(width, height).override(width, height);
        }
        builder.into(imageView);
    }

    /**
     * Shows the avatar image; without one, an avatar view shows the name's initials.
     */
    public static void setAvatarImageView(Context context, ImageView imageView, String name, String avatarUrl) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            imageView.setImageDrawable(null);
            if (imageView instanceof AvatarImageView) {
                ((AvatarImageView) imageView).setName(name);
            }
            return;
        }
        if (imageView instanceof AvatarImageView) {
            ((AvatarImageView) imageView).setName(null);
        }
        loadDefault(context, avatarUrl, imageView);
    }
}
