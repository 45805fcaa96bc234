/*
 * Listener that handles nothing itself: both callbacks return false, so Glide carries on with its
 * default handling of failures and ready resources.
 */
package com.valdanor.pinduoduo.glide;

import com.bumptech.glide.request.target.Target;

public class DefaultListener implements GlideUtils.Listener {
    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
