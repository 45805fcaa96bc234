/*
 * Uses the same integer keys as the other detector class map (10, 13, 17, 19). Face, segment and
 * gesture point to the almighty session classes here. Only key 19 maps to the same photo-tag class
 * in both maps.
 */
package com.valdanor.effect.aipin_wrapper.core;

import com.valdanor.almighty.pnnface.AlmightyFaceSession;
import com.valdanor.effect.phototag.sdk.EffectPhotoTagDetectorSession;

import java.util.HashMap;

class EngineManager$3 extends HashMap<Integer, Class<? extends effect.sdk.detect.session.base.DetectorSession>> {

    final EngineManager engineManager;

    EngineManager$3(EngineManager engineManager0) {
        super();
        engineManager = engineManager0;
        // Like the other map, this stores Class objects only, so choosing this map creates no
        // session instances.
        put(10, AlmightyFaceSession.class);
        put(13, com.valdanor.almighty.seg.AlmightySegmentSession.class);
        put(17, com.valdanor.almighty.gesture.AlmightyGestureSession.class);
        put(19, EffectPhotoTagDetectorSession.class);
    }
}
