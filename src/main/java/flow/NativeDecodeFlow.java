package flow;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import decode.ImageDecoder;
import scan.OcrEngine;

/**
 * A decoder of the native OCR engine (algorithm type 1 or 2). Unavailable while the engine's algorithm
 * is not ready.
 */
abstract class NativeDecodeFlow implements ImageDecoder {

    private final int type;

    NativeDecodeFlow(int type) {
        this.type = type;
    }

    @Override
    public AlgorithmResult[] decode(byte[] nv21Data, int width, int height, int[] formatIds) {
        if (!isAvailable()) {
            return null;
        }
        return OcrEngine.getInstance().recognize(type, nv21Data, width, height, formatIds);
    }

    @Override
    public boolean isAvailable() {
        return OcrEngine.getInstance().isReady(type);
    }
}
