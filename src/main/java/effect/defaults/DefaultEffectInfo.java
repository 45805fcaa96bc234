/*
 * Fallback effect info whose every string getter returns an empty string, giving callers non-null
 * values without real data.
 */
package effect.defaults;

import androidx.annotation.NonNull;

import info.EffectInfo;

public class DefaultEffectInfo implements InfoProvider, EffectInfo {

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

    @NonNull
    @Override
    public String getUrl() {
        return "";
    }

    @NonNull
    @Override
    public EffectInfo asBase() {
        // Returns itself, since it already is an EffectInfo.
        return this;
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
