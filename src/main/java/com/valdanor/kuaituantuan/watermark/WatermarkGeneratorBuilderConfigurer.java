package com.valdanor.kuaituantuan.watermark;

import android.content.Context;

import app.registry.ServiceLocator;

/**
 * Builder配置辅助类
 */
public class WatermarkGeneratorBuilderConfigurer {
    
    /**
     * Sets the cloud storage API before calling initBuilder, so it is already in place while
     * initBuilder runs.
     */
    public static void configureBuilder(WatermarkGenerator.Builder builder, Context context) {
            // 注入依赖
            WatermarkGenerator.Builder.setCloudStorageApi(builder, ServiceLocator.getCloudStorage());
            
            // 调用原始初始化逻辑
            WatermarkGenerator.Builder.initBuilder(builder, context);
    }
}
