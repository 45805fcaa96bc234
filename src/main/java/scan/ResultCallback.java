/*
 * Receives decoded results; returning false stops FrameAnalyzer from analyzing later frames.
 */
package scan;

import androidx.annotation.NonNull;

import decode.DecodeResult;

public interface ResultCallback {
    boolean onResult(@NonNull DecodeResult result);
}
