package com.valdanor.kuaituantuan.watermark;

import android.content.Context;

import app.registry.ServiceLocator;

/**
 * Builder配置辅助类
 */
public class WatermarkGeneratorBuilderConfigurer {
    
    /**
     * Sets the cloud storage API that the builder reads scene values through.
     */
    public static void configureBuilder(WatermarkGenerator.Builder builder, Context context) {
            // 注入依赖
            builder.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
    }
}
