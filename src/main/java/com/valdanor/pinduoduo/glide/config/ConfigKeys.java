/*
 * Supplies the remote-config key strings for the image settings by reading them off an
 * InfoProvider's base object; for example, the optimize key is its id and the host-list key is its
 * description. The provider is created by reflection from BusinessClassRegistry.extraClass and
 * cached in the lazily built singleton. When no class is registered or instantiation throws, a new
 * DefaultEffectInfo answers that call and creation is tried again on the next one.
 */
package com.valdanor.pinduoduo.glide.config;

import com.valdanor.core.log.Logger;

import effect.defaults.DefaultEffectInfo;
import effect.defaults.InfoProvider;

import image.business.BusinessClassRegistry;

/**
 * @Description: 图片加载的配置key
 */
public class ConfigKeys {

    public static volatile ConfigKeys instance = null;

    public InfoProvider impl;

    public static ConfigKeys getInstance() {
        if (instance == null) {
            instance = new ConfigKeys();
        }
        return instance;
    }


    public static InfoProvider getImpl() {
        InfoProvider ret = getInstance().impl;
        if (ret == null) {
            ret = createImpl();
            getInstance().impl = ret;
        }
        return ret == null ? new DefaultEffectInfo() : ret;
    }

    public static InfoProvider createImpl() {

        InfoProvider ret = null;
        Class cls = BusinessClassRegistry.extraClass;
        if (cls != null) {
            try {
                // This needs a public no-argument constructor. Any failure is logged and yields
                // null instead of propagating, which sends getImpl to its default provider.
                ret = (InfoProvider) cls.newInstance();
            } catch (Exception e) {
                Logger.e("Image.ConfigKey", "implCls: %s, newInstance occur e: %s", cls.toString(), e.toString());
            }
        }
        return ret;
    }


    /**
     * 主要用于配置：Glide 优化参数
     */
    public static String getOptimizeKey() {
        return getImpl().asBase().getId();
    }

    /**
     * 主要用于配置：pdic(多域名 cdn) 域名
     */
    public static String getPdicHostKey() {
        return getImpl().asBase().getDescription();
    }

    /**
     * 主要用于配置：图片质量提升
     */
    public static String getQualityIncreaseKey() {
        return getImpl().asBase().getUrl();
    }

    /**
     * 启动
     */
    public static String getStartupKey() {
        return getImpl().asBase().getTitle();
    }

    /**
     * 获取：cdn 的 配置 key
     */
    public static String getCdnKey(){
        return getImpl().asBase().getType();
    }

}
