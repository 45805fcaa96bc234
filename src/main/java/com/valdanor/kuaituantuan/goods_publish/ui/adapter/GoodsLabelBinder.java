/*
 * Gives a GoodsLabel the cloud storage service, then has it look up its views in the given root.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter;

import android.view.View;

import app.registry.ServiceLocator;

public class GoodsLabelBinder {
   public static void inject(GoodsLabel fragment, View view) {
      fragment.mKttCloudStorageApi = ServiceLocator.getCloudStorage();
      fragment.findViews(view);
   }

}
