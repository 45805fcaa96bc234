/*
 * Injects two services from ServiceLocator (the home API and cloud storage) into a
 * GalleryShareDialog through static calls, then runs one of two setup calls. Both methods inject
 * in the same order before their setup call.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog;

import android.content.Context;

import com.valdanor.kuaituantuan.data.bean.KttActivityInfo;
import com.valdanor.pinduoduo.tiny.share.ShareManager;

import app.registry.ServiceLocator;

import java.util.List;

public class GalleryShareHelper {
    /**
     * Used for an activity share: passes the activity info, an untyped image list and the text to
     * primaryMomentId once both services are set.
     */
    public static void injectAndSetupActivity(GalleryShareDialog dialog, Context context, ShareManager shareManager, KttActivityInfo kttActivityInfo, List images, String text) {
        GalleryShareDialog.balloon(dialog, ServiceLocator.getHomeApi());
        GalleryShareDialog.miniProgShareInfo(dialog, ServiceLocator.getCloudStorage());
        GalleryShareDialog.primaryMomentId(dialog, context, shareManager, kttActivityInfo, images, text);
    }

    /**
     * Used for a text share: passes both strings to posterShareInfo.
     */
    public static void injectAndSetupText(GalleryShareDialog dialog, Context context, ShareManager shareManager, String text, String extraText) {
        GalleryShareDialog.balloon(dialog, ServiceLocator.getHomeApi());
        GalleryShareDialog.miniProgShareInfo(dialog, ServiceLocator.getCloudStorage());
        GalleryShareDialog.posterShareInfo(dialog, context, shareManager, text, extraText);
    }
}
