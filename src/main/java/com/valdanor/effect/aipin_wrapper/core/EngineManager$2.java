/*
 * Maps integer detector ids to session classes: 10 to face, 13 to segment, 17 to gesture and 19 to
 * photo tag. Only Class objects are stored, so no session is constructed here.
 */
package com.valdanor.effect.aipin_wrapper.core;

import com.valdanor.effect.aipin_wrapper.face.FaceDetectorSession;
import com.valdanor.effect.aipin_wrapper.gesture.GestureDetectorSession;
import com.valdanor.effect.aipin_wrapper.segment.SegmentDetectorSession;
import com.valdanor.effect.phototag.sdk.EffectPhotoTagDetectorSession;

import java.util.HashMap;

class EngineManager$2 extends HashMap<Integer, Class<? extends effect.sdk.detect.session.base.DetectorSession>> {

    final EngineManager engineManager;

    EngineManager$2(EngineManager engineManager0) {
        super();
        // The owner reference is kept on the map, but none of the puts below reads it.
        engineManager = engineManager0;
        // Keys are plain integers rather than named constants, so the alternative class map must
        // reuse the same numbers for lookups to line up.
        put(10, FaceDetectorSession.class);
        put(13, SegmentDetectorSession.class);
        put(17, GestureDetectorSession.class);
        put(19, EffectPhotoTagDetectorSession.class);
    }
}
