/*
 * Wraps a native gesture detector behind a long handle. While the handle is 0, detectBuffers
 * returns null and close returns false. Native results come back as byte arrays and are wrapped as
 * ByteBuffers.
 */
package com.valdanor.almighty.gesture;

import lib.shared.engine.detector.BodyDetector;

import java.nio.ByteBuffer;

public class GestureDetectorJni implements BodyDetector {

  // Native detector handle; 0 when no detector is open
  private long nativeHandle;

  public GestureDetectorJni() {
    nativeHandle = 0;
  }

  public ByteBuffer[] detectBuffers(ByteBuffer[] data) {
    if (nativeHandle == 0) {
      return null;
    }

    byte[][] detectRet = detect(nativeHandle, data);
    // Both a null and an empty native result are reported as null.
    if (detectRet == null || detectRet.length <= 0) {
      return null;
    }

    ByteBuffer[] ret = new ByteBuffer[detectRet.length];
    for (int i = 0; i < detectRet.length; ++i) {
      // wrap shares each native array rather than copying it.
      ret[i] = ByteBuffer.wrap(detectRet[i]);
    }
    return ret;
  }

  @Override
  public boolean getModelStats(
      String[] modelName, float[] modelTime, int[] modelCount, int[] modelInputSize) {
    // Returns false and leaves all the output arrays untouched.
    return false;
  }

  public boolean close() {
    if (nativeHandle == 0) {
      return false;
    }

    boolean result = close(nativeHandle);
    // The handle is cleared only on success, so a failed close can be retried.
    if (result) {
      nativeHandle = 0;
    }
    return result;
  }

  private native byte[][] detect(long handle, ByteBuffer[] input);

  private native boolean close(long handle);
}
