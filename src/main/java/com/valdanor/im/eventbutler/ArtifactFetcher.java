package com.valdanor.im.eventbutler;

import android.content.Context;

/**
 * Makes one named service for Doraemon: init builds it, getArtifact hands it out.
 */
public interface ArtifactFetcher {

    void init(Context context);

    Object getArtifact();
}
