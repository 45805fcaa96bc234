package flow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import barcodeutil.BarcodeFormatMapper;
import decode.FrameDecoder;

/**
 * Second ZXing pass for codes printed light on dark: the inverted frame, read only for the formats
 * the caller asked for (every format when none are named).
 */
public class FormatHintFlow implements FrameDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public FormatHintFlow(List<Integer> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            Vector<BarcodeFormat> decodeFormats = new Vector<>();
            for (Integer id : formats) {
                BarcodeFormat format = id == null ? null : BarcodeFormatMapper.fromId(id);
                if (format != null) {
                    decodeFormats.add(format);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        reader.setHints(hints);
    }

    @Override
    public AlgorithmResult decodeFrame(byte[] nv21Data, int width, int height) {
        return ZxingDecodeFlow.decode(reader, ZxingDecodeFlow.source(nv21Data, width, height).invert());
    }

    @Override
    public String getName() {
        return "format_hint";
    }
}
