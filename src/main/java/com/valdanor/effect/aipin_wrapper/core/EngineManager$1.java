/*
 * A HashMap filled at construction with one session instance per engine type, namely face, gesture
 * and segment. Each session is built from the owning EngineManager's context and config.
 */
package com.valdanor.effect.aipin_wrapper.core;

import com.valdanor.effect.aipin_wrapper.face.FaceSession;
import com.valdanor.effect.aipin_wrapper.gesture.GestureSession;
import com.valdanor.effect.aipin_wrapper.segment.SegmentSession;

import java.util.HashMap;

class EngineManager$1 extends HashMap<Integer, AipinEngine> {

    final EngineManager engineManager;

    EngineManager$1(EngineManager engineManager0) {
        super();
        // The owner must be assigned before the puts below, because each session constructor reads
        // engineManager.context and engineManager.config.
        engineManager = engineManager0;
        // Sessions are created eagerly, so all three exist as soon as the map does.
        put(AipinDefinition.EngineType.Face, new FaceSession(engineManager.context, engineManager.config));
        put(AipinDefinition.EngineType.Gesture, new GestureSession(engineManager.context, engineManager.config));
        put(AipinDefinition.EngineType.Segment, new SegmentSession(engineManager.context, engineManager.config));
    }
}
