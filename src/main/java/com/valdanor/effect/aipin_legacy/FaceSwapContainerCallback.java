/*
 * Stores the face-swap engine from a loaded ApiContainer into a FaceSwapEngineHandler.
 * Construction starts a FACE_SWAP container load with no follow-up step. accept creates and stores
 * an engine only while the handler has none.
 */
package com.valdanor.effect.aipin_legacy;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;

import aipin.DnsManager;

public class FaceSwapContainerCallback implements DnsManager<ApiContainer> {
    public final FaceSwapEngineHandler handler;

    public FaceSwapContainerCallback(FaceSwapEngineHandler handler) {
        this.handler = handler;
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.FACE_SWAP,
                this, null, null);
    }

    @Override
    public synchronized void accept(ApiContainer container) {
        // Synchronized, so a second accept keeps the engine stored first.
        do {
            if (FaceSwapEngineHandler.getEngine(handler) != null) {
                break;
            }
            FaceSwapEngineHandler.setEngine(handler, container.createFaceSwapEngine());
        } while (false);
    }
}
