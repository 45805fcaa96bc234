/*
 * Downloads a Lua component through one shared loader and tells a listener the result as an int
 * rather than the loader's enum; it also returns the component directory.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect3.EffectComponentLoader;

public class EComponentLoad {

    /**
     * Static, so every instance shares this loader and its directory.
     */
    public static final EffectComponentLoader loader = new EffectComponentLoader();


    public interface IFetcherListener {
        void onFetchEnd(@NonNull String version, int result, @Nullable String message);
    }


    public void loadLuaComponent(@NonNull IFetcherListener fetcherListener) {
        loader.downloadLuaComponent((version, result, message) -> {
            dispatchFetchEnd(fetcherListener, version,result,message);
        });
    }

    public static void dispatchFetchEnd(IFetcherListener listener,String version,com.valdanor.pinduoduo.effect.foundation.IFetcherListener.UpdateResult result,String message){
        // The int passed on is the enum's ordinal, so reordering UpdateResult constants changes
        // the codes listeners see.
        listener.onFetchEnd(version, result.ordinal(),message);
    }

    public @NonNull String getLuaComponentDir(){
        return loader.getLuaComponentDir();
    }



}
