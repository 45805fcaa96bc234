package com.valdanor.kuaituantuan.goods_publish.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

/**
 * Builds the view through createFragmentView, then decorates it only inside a
 * NewPageActivity.
 */
public class MultiSpecViewHelper {
   public static View createView(MultiSpecSettingFragment instance, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = instance.createFragmentView(inflater, container, savedInstanceState);
      // decorate the view only when hosted in a NewPageActivity
      return instance.getContext() instanceof NewPageActivity ? instance.setupFragmentDecoration(view) : view;
   }

}
