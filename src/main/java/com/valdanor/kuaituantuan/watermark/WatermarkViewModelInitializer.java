package com.valdanor.kuaituantuan.watermark;

import app.registry.ServiceLocator;

/**
 * ViewModel初始化辅助类
 */
public class WatermarkViewModelInitializer {
    
    /**
     * Sets the cloud storage API that the model reads scene values through.
     */
    public static void initViewModel(WatermarkViewModel viewModel) {
        // 注入依赖
        viewModel.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
        
    }
}
