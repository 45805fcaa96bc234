/*
 * Wraps a native face detector behind a long handle. Detection runs only when the handle is
 * nonzero and wraps each native byte array as a ByteBuffer. Model loading and stats calls pass the
 * handle to native code without checking it. The handle is reset to 0 only after a successful
 * native close.
 */
package com.valdanor.almighty.pnnface;

import lib.shared.engine.detector.BodyDetector;

import java.nio.ByteBuffer;

public class FaceDetectorJni implements BodyDetector {
  // Native detector handle; 0 when no detector is open
  private long nativeHandle;

  public FaceDetectorJni() {
    nativeHandle = 0;
  }

  public ByteBuffer[] detectBuffers(ByteBuffer[] buffers) {
    if (nativeHandle == 0) {
      return null;
    }

    byte[][] detRet = detect(nativeHandle, buffers);
    // Both a null and an empty native result are reported as null.
    if (detRet == null || detRet.length <= 0) {
      return null;
    } else {
      ByteBuffer[] ans = new ByteBuffer[detRet.length];
      for (int i = 0; i < detRet.length; ++i) {
        // wrap shares each native array without copying it.
        ans[i] = ByteBuffer.wrap(detRet[i]);
      }
      return ans;
    }
  }

  public boolean loadDenseModel(String dirPath, String[] modelPath, String[] md5) {
    // Only one trailing slash is removed ("models/" becomes "models"), and a null dirPath throws
    // here.
    if (dirPath.endsWith("/")) {
      dirPath = dirPath.substring(0, dirPath.length() - 1);
    }
    // Unlike detectBuffers, there is no zero-handle check; the handle is passed as it is.
    return loadWithDenseMd5(nativeHandle, dirPath, modelPath, md5);
  }

  public boolean loadAttriModel(String dirPath, String[] modelPath, String[] md5) {
    // Same single-slash trim as loadDenseModel; a null dirPath throws.
    if (dirPath.endsWith("/")) {
      dirPath = dirPath.substring(0, dirPath.length() - 1);
    }
    return loadWithAttriMd5(nativeHandle, dirPath, modelPath, md5);
  }

  public boolean close() {
    if (nativeHandle == 0) {
      return false;
    }

    boolean result = close(nativeHandle);
    // Clearing the handle only on success lets a failed close be retried.
    if (result) {
      nativeHandle = 0;
    }
    return result;
  }

  @Override
  public boolean getModelStats(
          String[] modelName, float[] modelTime, int[] modelCount, int[] modelInputSize) {
    // The handle goes to native code unchecked, even when it is 0.
    return getModelStatsNative(nativeHandle, modelName, modelTime, modelCount, modelInputSize);
  }

  private native boolean loadWithDenseMd5(
      long handle, String dirPath, String[] modelPath, String[] md5);

  private native boolean loadWithAttriMd5(
      long handle, String dirPath, String[] modelPath, String[] md5);

  private native byte[][] detect(long handle, ByteBuffer[] input);

  private native boolean close(long handle);

  private native boolean getModelStatsNative(
      long handle, String[] modelName, float[] modelTime, int[] modelCount, int[] modelInputSize);
}
