package com.valdanor.kuaituantuan.watermark;

import app.registry.ServiceLocator;

/**
 * ViewModel初始化辅助类
 */
public class WatermarkViewModelInitializer {
    
    /**
     * Sets the cloud storage API before calling initModel, so it is already in place while
     * initModel runs.
     */
    public static void initViewModel(WatermarkViewModel viewModel) {
        // 注入依赖
        com.valdanor.kuaituantuan.watermark.WatermarkViewModel.setCloudStorageApi(viewModel, ServiceLocator.getCloudStorage());
        
        // 调用原始初始化逻辑
        com.valdanor.kuaituantuan.watermark.WatermarkViewModel.initModel(viewModel);
        
    }
}
