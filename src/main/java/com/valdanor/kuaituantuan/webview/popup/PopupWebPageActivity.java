/*
 * Shows a popup page that was already loaded off screen. onCreate finds the PopupWebPagePreLoader
 * registered under the id in its intent and attaches itself to it. It then picks a theme from the
 * is_immersive flag and uses the preloader's web view as its whole content. Activity and
 * permission results are forwarded to ActivityResultHelper, and this activity's entry there is
 * dropped in onDestroy.
 */
package com.valdanor.kuaituantuan.webview.popup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.activityresult.ActivityResultHelper;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.BaseActivity;
import com.valdanor.kuaituantuan.home.DialogViewModel;
import com.valdanor.kuaituantuan.webview.WebViewStringIds;

public class PopupWebPageActivity extends BaseActivity {
  public DialogViewModel viewModel;

  @Override
  public void finish() {
    super.finish();
    // Zero enter and exit animations make the popup close without a transition.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ActivityResultHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ActivityResultHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Ids come from a counter whose first value is 1, so a missing extra gives 0, which never
    // matches a registered preloader.
    int id = getIntent().getIntExtra("popup_web_view_id", 0);
    PopupWebPagePreLoader preLoader = PopupWebPagePreLoader.preLoaders.get(id);
    // Without a registered preloader there is no page to show, so the activity closes at once.
    if (preLoader == null) {
      finish();
      return;
    }

    preLoader.attachActivity(this);

    boolean isTransparent = getIntent().getBooleanExtra("is_immersive", false);
    PLog.i("PopupWebPageActivity", "isImmersionTheme : " + isTransparent);

    // setTheme runs before setContentView so the chosen theme applies to the content.
    if (isTransparent) {
      setTheme(WebViewStringIds.stringResId);
    } else {
      setTheme(WebViewStringIds.stringResIdAlt);
    }

    setContentView(preLoader.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    viewModel = new ViewModelProvider(this).get(DialogViewModel.class);
    // A popup without a name or page is reported with empty values.
    viewModel.consumeDialog(preLoader.getToastName() == null ? "" : preLoader.getToastName(),
        preLoader.getPageSn() == null ? "" : preLoader.getPageSn());
  }

  @Override
  public void onDestroy() {
    // The helper entry is removed before super.onDestroy, while this activity is still the key it
    // was stored under.
    ActivityResultHelper.remove(this);
    super.onDestroy();
  }
}
