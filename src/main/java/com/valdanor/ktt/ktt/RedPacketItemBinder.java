/*
 * Gives a red packet item holder the share service from ServiceLocator before attaching it to its
 * parent group.
 */
package com.valdanor.ktt.ktt;

import android.view.ViewGroup;

import app.registry.ServiceLocator;

public class RedPacketItemBinder {
    public static void bind(KttInputRedPacketItemHolder view, ViewGroup parent) {
        view.setShareService(ServiceLocator.getShareService());
        view.onGroupAttached(parent);
    }
}
