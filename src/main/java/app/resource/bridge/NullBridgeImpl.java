/*
 * Implements both interfaces with fixed values: every text getter returns an empty string. asBase
 * returns this same instance, so one object serves as either type.
 */
package app.resource.bridge;

import androidx.annotation.NonNull;

import info.EffectInfo;
import effect.defaults.InfoProvider;

public class NullBridgeImpl implements InfoProvider, EffectInfo {
    @NonNull
    @Override
    public String getTitle() {
        return "";
    }

    @NonNull
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public EffectInfo asBase() {
        return this;
    }

    @NonNull
    @Override
    public String getUrl() {
        return "";
    }

    @NonNull
    @Override
    public String getType() {
        return "";
    }

    @NonNull
    @Override
    public String getId() {
        return "";
    }
}
