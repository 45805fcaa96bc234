/*
 * Listens to scroll changes of the fragment's NestedScrollView and fades its title bar in as the
 * content scrolls, hiding the bar again when the view is back at the top.
 */
package com.valdanor.kuaituantuan.user_center;

import android.view.View;
import android.view.ViewTreeObserver;

import com.valdanor.im.logger.Log;

public class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    private final UserCenterFragment fragment;

    public ScrollChangedListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        int verticalOffset = fragment.mNestedScrollView.getScrollY();
        int absOffset = Math.abs(verticalOffset);
        // The fade starts at half, then grows by one for every mOffsetDp pixels scrolled: a
        // scrollY of mOffsetDp gives 1.5, and half of mOffsetDp gives 1.0.
        float progress = ((float) absOffset / UserCenterFragment.mOffsetDp) + 0.5f;
        Log.d("UserCenterFragment", "addOnOffsetChangedListener, verticalOffset:%s, progress:%s", verticalOffset, progress);
        // At offset 0 the bar is gone, so the 0.5 alpha set below is not visible there.
        if (absOffset == 0) {
            fragment.titleView.setVisibility(View.GONE);
        } else {
            fragment.titleView.setVisibility(View.VISIBLE);
        }
        fragment.titleView.setClampedAlpha(progress);
    }
}
