/*
 * Turns a p5.d_2 model into a ComponentStreamFetcher that reads an InputStream through the CDN
 * component. Factory builds one CdnConfig from a Context when it is constructed. Every loader that
 * its b method hands out shares that config. The loader's a method casts the model and passes only
 * model.c() and the config on.
 */
package com.valdanor.pinduoduo.glide.cdn;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;

import cdn.CdnConfig;

import image.business.BusinessFacade;

import java.io.InputStream;

import glide.component.ComponentFetcherFactory;
import glide.component.ComponentResourceChecker;
import glide.component.ComponentStreamFetcher;

import com.valdanor.pinduoduo.glide.config.ImageFlowControl;

import l5.d_2;

import p5.h_2;
import p5.i_2;

/**
 * @Description: 图片模型加载器
 */
public class ImageStreamModelLoader implements h_2 {

    public final CdnConfig imageConfig;

    public ImageStreamModelLoader(CdnConfig imageConfig) {
        this.imageConfig = imageConfig;
    }

    @Override
    public d_2 a(Object model, int width, int height) {
        return buildLoadData((p5.d_2) model, width, height);
    }

    public d_2<InputStream> buildLoadData(p5.d_2 model, int width, int height) {
        // Width and height are not passed on, so every requested size of a model resolves to the
        // same fetch.
        return new ComponentStreamFetcher(imageConfig, model.c());
    }


    /**
     * 自定义的 ModelLoader 的工厂类
     */
    public static class Factory implements i_2<p5.d_2, InputStream> {

        public final CdnConfig imageConfig;

        public Factory(Context context) {
            // The config is built once per Factory. Its debug flag is read from ImageFlowControl
            // at construction time, so loaders from this factory do not see later toggles. Its app
            // key is whatever BusinessFacade.getSdkVersion() returns.
            CdnConfig.Builder builder = new CdnConfig.Builder()
                    .setContext(context)
                    .setBusinessType("image")
                    .setErrorHandler(new ComponentResourceChecker())
                    .setAppKey(BusinessFacade.getSdkVersion())
                    .setRequestBuilder(new ComponentFetcherFactory())
                    .setDebug(ImageFlowControl.getInstance().isEnabled());
            imageConfig = builder.build();
        }

        @Override
        public h_2<p5.d_2, InputStream> b(Context context, GenericLoaderFactory factories) {
            return new ImageStreamModelLoader(imageConfig);
        }

        @Override
        public void a() {

        }
    }
}
