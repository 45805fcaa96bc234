package com.valdanor.kuaituantuan.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.kuaituantuan.common.activity.NewPageActivity;

public class LogOffViewHelper {
  /**
   * Builds the view with onCreateViewTwin and adds setupFragmentDecoration only when the
   * fragment is hosted in NewPageActivity.
   */
  public static View createView(LogOffFragment fragment,
                                LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    final View view = fragment.onCreateViewTwin(layoutInflater, viewGroup, bundle);

    if (fragment.getContext() instanceof NewPageActivity) {
      return fragment.setupFragmentDecoration(view);
    }

    return view;
  }
}
