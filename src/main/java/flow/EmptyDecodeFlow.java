package flow;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import decode.ImageDecoder;

/**
 * Stands for "no decoder": reads nothing.
 */
public class EmptyDecodeFlow implements ImageDecoder {

    @Override
    public AlgorithmResult[] decode(byte[] nv21Data, int width, int height, int[] formatIds) {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return "empty";
    }

    @Override
    public boolean isRealtime() {
        return true;
    }
}
