package flow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import decode.FrameDecoder;

/**
 * ZXing over the luminance plane of an NV21 frame, with the reader's format hints.
 */
public class ZxingDecodeFlow implements FrameDecoder {

    private final MultiFormatReader reader;

    public ZxingDecodeFlow(MultiFormatReader reader) {
        this.reader = reader;
    }

    @Override
    public AlgorithmResult decodeFrame(byte[] nv21Data, int width, int height) {
        return decode(reader, source(nv21Data, width, height));
    }

    static LuminanceSource source(byte[] nv21Data, int width, int height) {
        return new PlanarYUVLuminanceSource(nv21Data, width, height, 0, 0, width, height, false);
    }

    static AlgorithmResult decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            AlgorithmResult algorithmResult = new AlgorithmResult(result.getText(), result.getBarcodeFormat().name());
            ResultPoint[] points = result.getResultPoints();
            if (points != null && points.length == 4) {
                float[] corners = new float[8];
                for (int i = 0; i < 4; i++) {
                    corners[i * 2] = points[i].getX();
                    corners[i * 2 + 1] = points[i].getY();
                }
                algorithmResult.points = corners;
            }
            return algorithmResult;
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public String getName() {
        return "zxing";
    }
}
