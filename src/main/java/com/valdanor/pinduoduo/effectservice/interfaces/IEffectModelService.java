/*
 * Declares two ways to send request data to a server URL: a string body with a timeout in
 * milliseconds, or a string map. Both report through a string callback.
 */
package com.valdanor.pinduoduo.effectservice.interfaces;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface IEffectModelService {
    void requestServerData(@NonNull String requestBody, String url,
                           boolean callbackOnMainThread, long timeoutMS, EffectServiceHttpCallBack<String> callBack);

    void requestServerData(@NonNull HashMap<String, String> parameter, String url, boolean callbackOnMainThread, EffectServiceHttpCallBack<String> callBack);

}
