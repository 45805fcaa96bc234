package app.resource.bridge;

import androidx.annotation.NonNull;

import bridge.BridgeBase;
import effect.defaults.InfoProvider;

public class NullBridgeImpl implements InfoProvider, BridgeBase {
    @NonNull
    @Override
    public String getDefaultKey() {
        return "";
    }

    @Override
    public String getDefaultValue() {
        return "";
    }

    @Override
    public BridgeBase asBase() {
        return this;
    }

    @NonNull
    @Override
    public String getDefaultLabel() {
        return "";
    }

    @Override
    public String getFallbackValue() {
        return null;
    }

    @Override
    public String getDefaultSuffix() {
        return "";
    }
}
