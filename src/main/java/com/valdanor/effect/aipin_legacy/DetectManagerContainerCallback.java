/*
 * Passes a loaded ApiContainer to a DetectManagerHandler. Construction starts a BASE container
 * load with no follow-up step. accept stores the container's detect manager only while the handler
 * has none.
 */
package com.valdanor.effect.aipin_legacy;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;

import aipin.DnsManager;

public class DetectManagerContainerCallback implements DnsManager<ApiContainer> {
    public final DetectManagerHandler handler;

    public DetectManagerContainerCallback(DetectManagerHandler handler) {
        this.handler = handler;
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.BASE,
            this, null, null);
    }

    @Override
    public synchronized void accept(ApiContainer container) {
        // The do-while(false) is a block that can be exited with break. Because accept is
        // synchronized, a second container cannot replace a manager that is already stored.
        do {
            if (DetectManagerHandler.getDetectManager(handler) != null) {
                break;
            }
            DetectManagerHandler.setDetectManager(handler, container.createDetectManager());
        } while (false);
    }
}
