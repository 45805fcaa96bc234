/*
 * Implementations decide whether a given content view can scroll up or down.
 */
package refresh.listener;

import android.view.View;

/**
 * 内容视图可滑动判断功能的接口
 */
public interface ScrollChecker {

    boolean canScrollUp(View content);

    boolean canScrollDown(View content);
}
