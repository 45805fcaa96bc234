/*
 * Stores the photo-tag engine from a loaded ApiContainer into a PhotoTagEngineHandler.
 * Construction starts a PHOTO_TAG container load with no follow-up step. accept creates and stores
 * an engine only while the handler has none.
 */
package com.valdanor.effect.aipin_legacy;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;

import aipin.DnsManager;

public class PhotoTagContainerCallback implements DnsManager<ApiContainer> {
    public final PhotoTagEngineHandler handler;

    public PhotoTagContainerCallback(PhotoTagEngineHandler handler) {
        this.handler = handler;
        DynamicApiContainer.initContainer(AipinDefinition.EngineName.PHOTO_TAG, this, null, null);
    }

    @Override
    public synchronized void accept(ApiContainer container) {
        // Synchronized, so a second accept keeps the engine stored first.
        do {
            if (PhotoTagEngineHandler.getPhotoTagEngine(handler) != null) {
                break;
            }
            PhotoTagEngineHandler.setPhotoTagEngine(handler, container.createPhotoTagEngine());
        } while (false);
    }
}
