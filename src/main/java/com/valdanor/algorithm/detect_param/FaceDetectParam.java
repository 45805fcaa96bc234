/*
 * Holds public, mutable face-detection settings on top of DetectParam, each preset to a default
 * until a caller overwrites it.
 */
package com.valdanor.algorithm.detect_param;

import androidx.annotation.Keep;

@Keep
public class FaceDetectParam extends DetectParam {
  public int mCurrentFps = 30;
  public int mCurDetectScene = 1001;
  public int mCurDetectTrigger = 0;
  public boolean mNeed240DenseFacePoints = false;
  public boolean mNeedFaceAttr = false;
  public int hasFaceDetFreq = -1;
  public int hasNoFaceDetFreq = -1;
}
