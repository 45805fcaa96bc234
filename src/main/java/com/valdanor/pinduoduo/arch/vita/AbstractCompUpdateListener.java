/*
 * Turns registry component events into string-based callbacks that subclasses override. Moved and
 * disabled events go straight to ListenerDispatch on the calling thread. Replaced, updated,
 * removed and added events are each posted as a task on ThreadPoolProxy under ThreadBiz.BS, all
 * with the same task name. Each task unwraps the LocalComponentInfo objects into the component id
 * and version strings and calls an empty hook, so a subclass overrides only the hooks it needs. A
 * replacement reaches onCompUpdateFinished and an update reaches onCompUpdateStarted, and the
 * incoming boolean arrives at each hook as isFromFetch.
 */
package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.fs.component.ListenerDispatch;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

public abstract class AbstractCompUpdateListener implements LocalComponentRegistry.ComponentListener {
    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public void onComponentMoved(LocalComponentInfo fromComponent, LocalComponentInfo toComponent, boolean swap) {
        // Not final, so a subclass may replace the dispatch for moved events, and likewise for
        // disabled events below.
        ListenerDispatch.notifyMoved(this, fromComponent, toComponent, swap);
    }

    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public void onComponentDisabled(LocalComponentInfo component, boolean restore) {
        ListenerDispatch.notifyDisabled(this, component, restore);
    }

    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public final void onComponentReplaced(@NonNull final LocalComponentInfo oldComponent, @NonNull final LocalComponentInfo newComponent, final boolean force) {
        ThreadPoolProxy instance = ThreadPoolProxy.getInstance();
        ThreadBiz threadBiz = ThreadBiz.BS;
        // The component references are captured, and their ids and versions are read only when the
        // task runs, so the hook sees their state at that moment.
        instance.post(threadBiz, "CompUpdateListener#onCompInstall", new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                notifyCompUpdateFinished(oldComponent, newComponent, force);
            }
        });
    }

    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public final void onComponentUpdated(@NonNull final LocalComponentInfo oldComponent, @NonNull final LocalComponentInfo newComponent, final boolean force) {
        ThreadPoolProxy instance = ThreadPoolProxy.getInstance();
        ThreadBiz threadBiz = ThreadBiz.BS;
        instance.post(threadBiz, "CompUpdateListener#onCompInstall", new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                notifyCompUpdateStarted(oldComponent, newComponent, force);
            }
        });
    }

    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public final void onComponentRemoved(@NonNull final LocalComponentInfo removedComponent, final boolean changeCurrent) {
        ThreadPoolProxy instance = ThreadPoolProxy.getInstance();
        ThreadBiz threadBiz = ThreadBiz.BS;
        instance.post(threadBiz, "CompUpdateListener#onCompInstall", new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                notifyCompRemoved(removedComponent, changeCurrent);
            }
        });
    }

    @Override // com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry.ComponentListener
    public final void onComponentAdded(@NonNull final LocalComponentInfo component, final boolean changeCurrent) {
        ThreadPoolProxy instance = ThreadPoolProxy.getInstance();
        ThreadBiz threadBiz = ThreadBiz.BS;
        instance.post(threadBiz, "CompUpdateListener#onCompInstall", new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                notifyCompInstalled(component, changeCurrent);
            }
        });
    }

    private void notifyCompUpdateStarted(LocalComponentInfo oldComponent, LocalComponentInfo newComponent, boolean isFromFetch) {
        // The id is taken from oldComponent only; an update of id X from 1.0.0 to 1.1.0 with force
        // true gives onCompUpdateStarted(X, "1.0.0", "1.1.0", true).
        onCompUpdateStarted(oldComponent.getCompId(), oldComponent.getCompVersion(), newComponent.getCompVersion(), isFromFetch);
    }

    /**
     * Empty by default; when overridden it runs on the pool thread posted by onComponentUpdated.
     */
    public void onCompUpdateStarted(@NonNull String compId, @NonNull String oldVersion, @NonNull String newVersion, boolean isFromFetch) {
    }

    private void notifyCompUpdateFinished(LocalComponentInfo oldComponent, LocalComponentInfo newComponent, boolean isFromFetch) {
        onCompUpdateFinished(oldComponent.getCompId(), oldComponent.getCompVersion(), newComponent.getCompVersion(), isFromFetch);
    }

    /**
     * Empty by default; runs on the pool thread posted by onComponentReplaced.
     */
    public void onCompUpdateFinished(@NonNull String compId, @NonNull String oldVersion, @NonNull String newVersion, boolean isFromFetch) {
    }

    private void notifyCompRemoved(LocalComponentInfo removedComponent, boolean isFromFetch) {
        onCompRemoved(removedComponent.getCompId(), removedComponent.getCompVersion(), isFromFetch);
    }

    /**
     * Empty by default; runs on the pool thread posted by onComponentRemoved.
     */
    public void onCompRemoved(@NonNull String compId, @NonNull String version, boolean isFromFetch) {
    }

    private void notifyCompInstalled(LocalComponentInfo component, boolean isFromFetch) {
        onCompInstalled(component.getCompId(), component.getCompVersion(), isFromFetch);
    }

    /**
     * Empty by default; runs on the pool thread posted by onComponentAdded.
     */
    public void onCompInstalled(@NonNull String compId, @NonNull String version, boolean isFromFetch) {
    }
}
