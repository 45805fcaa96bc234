/*
 * Supplies an EventButlerImpl, created when init runs, as the registry's artifact; getArtifact
 * returns null before init.
 */
package com.valdanor.im.eventbutler;

import android.content.Context;

public class EventButlerFetcher implements ArtifactFetcher {

    private EventButler mEventButler;

    @Override
    public Object getArtifact() {
        return mEventButler;
    }

    @Override
    public void init(Context context) {
        mEventButler = new EventButlerImpl();
    }
}
