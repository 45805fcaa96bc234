package com.valdanor.kuaituantuan.talvivex;

import app.registry.ServiceLocator;

/**
 * FeedsFlow模块用的ImageViewPageFragment包装
 */
public class ImageViewPageFragmentHelper {

    /**
     * 初始化图片查看页面Fragment,绑定ServiceLocator提供的服务
     */
    public static void initImageViewPage(ImageViewPageFragment fragment) {
        // shareService is assigned while the fragment is constructed.
        fragment.shareService = ServiceLocator.getShareService();
    }
}
