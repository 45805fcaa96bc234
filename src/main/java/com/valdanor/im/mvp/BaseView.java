/*
 * Contract between a view and its presenter: activity check, presenter injection and a loading
 * indicator.
 */
package com.valdanor.im.mvp;

public interface BaseView<T extends BasePresenter> {
    boolean isActive();

    void setPresenter(T presenter);

    void showLoading();
    void dismissLoading();
}
