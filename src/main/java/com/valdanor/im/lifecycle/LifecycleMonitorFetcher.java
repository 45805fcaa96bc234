/*
 * Artifact fetcher that builds a LifecycleMonitorImpl from the given context in init. getArtifact
 * returns null until init has run.
 */
package com.valdanor.im.lifecycle;

import android.content.Context;

import com.valdanor.im.eventbutler.ArtifactFetcher;

public class LifecycleMonitorFetcher implements ArtifactFetcher {
    private LifecycleMonitorImpl mLifecycleContainer;

    @Override
    public void init(Context context) {
        mLifecycleContainer = new LifecycleMonitorImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mLifecycleContainer;
    }
}
