/*
 * Callback that receives a whole list of sessions in a single call.
 */
package com.valdanor.im.sdk.export.listener;

import com.valdanor.im.sdk.model.Session;

import java.util.List;

public interface SessionsListener {
    void onReceive(List<Session> sessionList);
}
