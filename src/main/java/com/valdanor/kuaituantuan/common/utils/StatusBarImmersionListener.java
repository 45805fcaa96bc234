/*
 * Picks a status bar mode from how dark the top strip of a loaded Glide image is. onResourceReady
 * averages the brightness of a strip the height of the status bar across the full width, then
 * stores the outcome through setImmersed. applyStatusBarMode later reapplies a mode from that
 * flag. Both need the fragment attached, because requireActivity throws otherwise.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.Target;
import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.glide.GlideUtils;

import image.resource.BitmapResource;
import app.ui2.DisplayAdapter;

public class StatusBarImmersionListener implements GlideUtils.Listener {

    public final Fragment fragment;
    public boolean immersed;

    public StatusBarImmersionListener(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onException(Exception e, Object model, @Nullable Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, @Nullable Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (resource != null){
            Bitmap bitmap = ((BitmapResource)resource).getBitmap();
            if (bitmap != null){
                int averageBrightness = BitmapUtils2.calculateAverageBrightness(bitmap, 0, 0, bitmap.getWidth(), DisplayAdapter.getStatusBarHeight());
                // An average below 96 counts as dark. An all-black strip (0) sets immersed to true
                // and calls setStatusBarLightMode, while a white strip calls setStatusBarDarkMode.
                setImmersed(averageBrightness < 96);
            }
        }

        return false;
    }

    /**
     * When changeImmersiveMode is true, dark mode is forced. Otherwise light mode is applied only
     * if the last measured image was dark, and nothing changes if it was not.
     */
    public void applyStatusBarMode(boolean changeImmersiveMode){
        try {
            if (changeImmersiveMode) {
                StatusBarUtils.setStatusBarDarkMode(fragment.requireActivity());
            } else {
                if (immersed) {
                    StatusBarUtils.setStatusBarLightMode(fragment.requireActivity());
                }
            }
        } catch (Exception e) {
            PLog.i("StatusBarImmersionMode", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    public void setImmersed(boolean immersed) {
        this.immersed = immersed;

        if (immersed){
            StatusBarUtils.setStatusBarLightMode(fragment.requireActivity());
        }else{
            StatusBarUtils.setStatusBarDarkMode(fragment.requireActivity());
        }
    }
}
