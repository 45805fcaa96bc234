/*
 * Contract for a module service that a page hands its view work to. The implementation builds the
 * view in initView, shows and hides loading and error states, answers back presses, reports
 * whether a component ID must be fetched, and is told when the page is destroyed. Page callbacks
 * reach it through setPageCallbackListener.
 */
package com.valdanor.di_framework.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.app_base_ui.widget.OnRetryListener;
import com.valdanor.router.ModuleService;

import pagecallback.PageCallbackListener;

/**
 * 无插件载体转插件载体中转层接口
 */
public interface PluginTransitionInterface extends ModuleService {

    /**
     * Router key for this service.
     */
    String ROUTER = "_plugin_transition";

    /**
     * 页面生命周期
     */
    void onDestroy(boolean isFinish);

    /**
     * 返回键处理
     */
    boolean onBackPressed();

    /**
     * 是否需要到组件库获取组件ID
     */
    boolean enableLoadCompId();

    /**
     * 页面加载
     */
    View initView(@NonNull LayoutInflater inflater,@NonNull ViewGroup container,Bundle savedInstanceState);

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 显示错误页，设置点击重试监听器
     */
    void showErrorStateView(@NonNull OnRetryListener retryListener);

    /**
     * 隐藏错误页
     */
    void dismissErrorStateView();

    /**
     * 设置PageCallback监听
     */
    void setPageCallbackListener(@NonNull PageCallbackListener pageCallbackListener);

}
