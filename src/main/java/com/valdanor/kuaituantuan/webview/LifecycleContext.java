/*
 * Context wrapper that runs its own lifecycle and mirrors the lifecycle of its base context, which
 * must be a LifecycleOwner. initLifecycle subscribes to the base and moves the own registry past
 * INITIALIZED. Later pause, resume and destroy events from the base are copied through
 * state-checked handlers, so each transition fires only from a matching state. attachActivity
 * moves the subscription to a new activity, and scheduleDestroy ends the lifecycle on the
 * dispatcher handler.
 */
package com.valdanor.kuaituantuan.webview;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.thread.HandlerManager;

/**
 * <p>
 * Base lifecycle context implementation and impl the lifecycle owner.
 * </p>
 */
public class LifecycleContext extends MutableContextWrapper implements LifecycleEventObserver, LifecycleOwner {

    /**
     * The lifecycle returned by getLifecycle. It starts INITIALIZED and moves only through the
     * dispatch methods.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifecycleContext(Context base) {
        super(base);
        // Throws IllegalArgumentException for a base that is not a LifecycleOwner; the casts of
        // the base context below rely on this check.
        checkLifecycleOwner(base);
    }

    public void attachActivity(Activity activity) {
        // Unsubscribes from the old base first. The new activity is checked before it becomes the
        // base, so a non-owner activity throws and leaves the old base in place with no observer.
        if (getBaseContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getBaseContext()).getLifecycle().removeObserver(this);
        }
        checkLifecycleOwner(activity);
        setBaseContext(activity);
        ((LifecycleOwner) activity).getLifecycle().addObserver(this);
    }

    // Check the base must be lifecycle owner.
    public final void checkLifecycleOwner(Context base) {
        if (base instanceof LifecycleOwner) return;
        throw new IllegalArgumentException("context must implement LifecycleOwner");
    }

    // Handle the destroy event.
    public final void handleDestroy() {
        // Check the state.
        if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) return;
        // The early return covers a registry that is never created (INITIALIZED is below CREATED)
        // or already destroyed, so a second destroy from scheduleDestroy or the base does nothing.
        // A resumed registry is paused before the destroy event.
        handlePause();
        // Dispatch the destroy event.
        dispatchDestroy();
        ((LifecycleOwner) getBaseContext()).getLifecycle().removeObserver(this);
    }

    public final void handlePause() {
        // Only a RESUMED registry is paused; in any other state nothing happens.
        if (!lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
        dispatchPause();
    }

    public final void handleResume() {
        // Resumes from any state below RESUMED and does nothing when already resumed.
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
        dispatchResume();
    }

    public void initLifecycle() {
        ((LifecycleOwner) getBaseContext()).getLifecycle().addObserver(this);
        // Adding the observer replays the base's past events at once. If the base is already
        // resumed, ON_RESUME reaches handleResume and moves this registry to RESUMED before this
        // check, which then skips ON_CREATE.
        if (Lifecycle.State.INITIALIZED == lifecycleRegistry.getCurrentState()) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only pause, resume and destroy of the base are copied; create, start and stop are
        // ignored.
        switch (event) {
            case ON_PAUSE:
                handlePause();
                break;
            case ON_RESUME:
                handleResume();
                break;
            case ON_DESTROY:
                handleDestroy();
                break;
            default:
                break;
        }
    }

    // Schedule to destroy the lifecycle context.
    public void scheduleDestroy() {
        // Posting instead of running now puts the destroy after work already queued on the
        // dispatcher handler. The state guard in handleDestroy makes it do nothing if the base has
        // already ended it.
        HandlerManager.getDispatcherHandler().post(LifecycleContext.this::handleDestroy);
    }

    /**
     * Public and unguarded, unlike the handle methods, so direct calls skip the state checks.
     */
    public void dispatchDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void dispatchResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
