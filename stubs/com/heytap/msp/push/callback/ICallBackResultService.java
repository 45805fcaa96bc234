/*
 * Stand-in for the OPPO (Heytap) push SDK callback (not served by any registry): results of
 * registering, unregistering and reading the push status.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetStatus(int code, int status);
}
