package com.valdanor.effect.aipin_wrapper.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Names and codes of the AI (aipin) engines.
 */
public final class AipinDefinition {

    private AipinDefinition() {
    }

    /**
     * The engine kinds a plug-in container is initialised for.
     */
    public enum EngineName {
        BASE,
        FACE_SWAP,
        PHOTO_TAG
    }

    /**
     * Algorithm type codes of the detectors.
     */
    public static final class EngineType {
        public static final int Face = 1;
        public static final int Gesture = 2;
        public static final int Segment = 3;

        private EngineType() {
        }

        /**
         * The report name of an algorithm type code; unknown codes keep their number.
         */
        public static String formatAlgoType(int algoType) {
            switch (algoType) {
                case Face:
                    return "face";
                case Gesture:
                    return "gesture";
                case Segment:
                    return "segment";
                default:
                    return String.valueOf(algoType);
            }
        }
    }

    /**
     * Segmentation models per scene id.
     */
    public static final class SegmentModelLibrary {
        public static final Map<Integer, String> SCENE_MODEL_TABLE = new HashMap<>();

        private SegmentModelLibrary() {
        }
    }
}
