/*
 * Abstract presenter that sets isDestroyed to false on its owner's ON_CREATE and to true on
 * ON_DESTROY; subclasses still implement onLifecycleChanged.
 */
package com.valdanor.im.mvp;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public abstract class BasePresenter implements IPresenter {
    protected boolean isDestroyed;

    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {
        isDestroyed = false;
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        isDestroyed = true;
    }
}
