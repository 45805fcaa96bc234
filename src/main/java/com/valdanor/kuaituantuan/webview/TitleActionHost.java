/*
 * Declares what a page host must offer for its title bar: right-side actions and pop-ups keyed by
 * item id with ResultListener callbacks, plus switches for pull-to-refresh and swipe-back.
 */
package com.valdanor.kuaituantuan.webview;

import app.callback2.ResultListener;

/**
 * <p>
 * The title action host.
 * </p>
 */
public interface TitleActionHost {
    void showPopUnderTitleAction(String itemId, String text, ResultListener cb);

    void addTitleRightAction(String itemId, String text, ResultListener cb);

    void removeTitleRightAction(String itemId);

    void setRefreshEnable(boolean isEnable, String titleId);

    void setRefreshing(boolean isFresh);

    void showStickyPopUnderTitleAction(String itemId, String text, ResultListener actionCb, ResultListener closeCb);

    void dismissPop(String itemId);

    void cleanAllTitleRightAction();

    void toggleSwipeBack(Boolean isEnable);
}
