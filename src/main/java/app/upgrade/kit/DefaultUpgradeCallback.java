/*
 * Supplies fixed answers to AbstractIrisContext: every feature check reports off, every flag check
 * reports set, no config or cache is offered, and the context comes from AppContextHolder.
 */
package app.upgrade.kit;

import android.content.Context;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.iris.IrisConfig;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import iris2.AbstractIrisContext;
import iris2.IrisCache;

public class DefaultUpgradeCallback extends AbstractIrisContext {
    @Override
    public boolean hasFeature(@Nullable String featureName) {
        return false;
    }

    @Nullable
    @Override
    public IrisConfig.Config getIrisConfig() {
        return null;
    }

    @Override
    public boolean isFeatureOn(@Nullable String featureName) {
        return false;
    }

    @Override
    public boolean isFlagSet(@Nullable String flagKey) {
        // Returns true for every key, null included, so any flag-gated path reads as enabled while
        // both feature checks stay false.
        return true;
    }

    @Nullable
    @Override
    public IrisCache getCache() {
        return null;
    }

    @Nullable
    @Override
    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
