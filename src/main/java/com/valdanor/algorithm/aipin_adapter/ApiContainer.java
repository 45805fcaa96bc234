package com.valdanor.algorithm.aipin_adapter;

import com.valdanor.algorithm.algo_system.IDetectManager;
import com.valdanor.algorithm.core.IFaceSwapEngine;
import com.valdanor.algorithm.detect_source.IPhotoTagEngine;

/**
 * What the AI algorithm plug-in hands out: one factory per engine kind.
 */
public interface ApiContainer {
    IPhotoTagEngine createPhotoTagEngine();

    IDetectManager createDetectManager();

    IFaceSwapEngine createFaceSwapEngine();
}
