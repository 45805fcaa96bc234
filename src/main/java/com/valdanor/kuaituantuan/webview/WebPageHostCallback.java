/*
 * Forwards web view host events to the fragment: titles go to the toolbar, and progress drives a
 * bar built from two weighted views.
 */
package com.valdanor.kuaituantuan.webview;

import android.view.View;
import android.widget.LinearLayout;

public class WebPageHostCallback implements WebViewCallback {

    public final WebPageFragment fragment;

    public WebPageHostCallback(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleReceived(String title) {
        fragment.getToolbar().setTitle(title);
    }

    /**
     * The left and right weights always add up to 100. For example, progress 40 gives 40 and 60.
     * Progress 0 cancels any fade and shows the bar again, and 100 fades it out over 300 ms. The
     * work is posted to the bar view so it runs on that view's thread.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        fragment.progressWrap.post(() -> {
                final LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(fragment.progressLeft.getLayoutParams());
                leftLP.weight = newProgress;
                fragment.progressLeft.setLayoutParams(leftLP);
                final LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(fragment.progressRight.getLayoutParams());
                rightLP.weight = 100 - newProgress;
                fragment.progressRight.setLayoutParams(rightLP);
                if (newProgress == 0) {
                    fragment.progressWrap.animate().cancel();
                    fragment.progressWrap.setAlpha(1f);
                    fragment.progressWrap.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    fragment.progressWrap.animate().alpha(0).setDuration(300).start();
                }
            });
    }
}
