/*
 * Sets the image registry's three static class slots to bridge implementations, then logs a debug
 * line. Code that reads those slots sees these classes only after initGlide has run.
 */
package com.valdanor.pinduoduo.glide;

import com.tencent.mars.xlog.PLog;

import image.business.BusinessClassRegistry;

import app.resource.bridge.ImageBusinessImpl;
import app.resource.bridge.GlideLibraryModule;
import app.resource.bridge.NullBridgeImpl;

public class GlideInitializer {
  public static void initGlide(){
    BusinessClassRegistry.businessClass = ImageBusinessImpl.class;
    BusinessClassRegistry.pluginClass = GlideLibraryModule.class;
    BusinessClassRegistry.extraClass = NullBridgeImpl.class;
    PLog.d("Glide.Init","on glide inject init");
  }
}
