package scanutil;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

/**
 * A native code recognizer: set up from its model files (a component folder, else the assets),
 * then run over NV21 frames.
 */
public interface NativeAlgorithm {

    boolean init(AssetManager assetManager, @Nullable String componentDirPath);

    boolean isReady();

    AlgorithmResult[] recognize(byte[] data, int width, int height, int[] formatIds);
}
