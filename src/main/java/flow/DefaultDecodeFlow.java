package flow;

import android.text.TextUtils;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import java.util.ArrayList;
import java.util.List;

import decode.FrameDecoder;
import decode.ImageDecoder;

/**
 * The Java decoders (ZXing) run one after the other over a frame; the first that reads a code
 * wins.
 */
public class DefaultDecodeFlow implements ImageDecoder {

    private volatile List<FrameDecoder> decoders = new ArrayList<>();

    public void init(List<FrameDecoder> decoders) {
        this.decoders = decoders != null ? decoders : new ArrayList<FrameDecoder>();
    }

    @Override
    public AlgorithmResult[] decode(byte[] nv21Data, int width, int height, int[] formatIds) {
        for (FrameDecoder decoder : decoders) {
            AlgorithmResult result = decoder.decodeFrame(nv21Data, width, height);
            if (result != null && !TextUtils.isEmpty(result.getText())) {
                result.source = decoder.getName();
                return new AlgorithmResult[]{result};
            }
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return "default";
    }

    @Override
    public boolean isRealtime() {
        return true;
    }
}
