package com.valdanor.kuaituantuan.goods_publish.ui.adapter;

import android.view.View;

import app.registry.ServiceLocator;

public class GoodsLabelBinder {
   /**
    * Keep this order: the storage API is assigned before findViews runs.
    */
   public static void inject(GoodsLabel fragment, View view) {
      GoodsLabel.setKttCloudStorageApi(fragment, ServiceLocator.getCloudStorage());
      GoodsLabel.findViews(fragment, view);
   }

}
