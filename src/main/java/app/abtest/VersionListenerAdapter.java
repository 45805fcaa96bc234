/*
 * Implements RemoteConfig's key/value listener so ConfigListenerRegistry can register it as an
 * observer for a config version listener.
 */
package app.abtest;

import remoteconfig.KeyValueListener;

import app.config.callback.ConfigVersionListener;

public final class VersionListenerAdapter implements KeyValueListener {

    public VersionListenerAdapter(ConfigVersionListener log) {
    }

    @Override
    public final void onChanged(String testInfo, String exp) {
        // Always fails with a NullPointerException.
        throw null;
    }
}
