/*
 * Runs barcode recognition on a camera frame through a main and a secondary decoder taken from the
 * DecodeAlgorithm enum, and uses the secondary only when the main yields no text. The constructor
 * stores the requested format ids, primes the shared Default flow with a ZXing reader and a
 * format-hint decoder, and only then picks the main and secondary flows, so Default is ready
 * before initAlgorithms can fall back to it. Each flow run is timed, sends corner arrays to an
 * optional PointsCallback, and is folded into one DecodeResult.
 */
package com.valdanor.tms.scan.decode.flows;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

import decode.DecodeResult;
import decode.FrameDecoder;
import decode.ImageDecoder;

import flow.DefaultDecodeFlow;
import flow.EfficacyDecodeFlow;
import flow.EmptyDecodeFlow;
import flow.FormatHintFlow;
import flow.ImalgoDecodeFlow;
import flow.ZxingDecodeFlow;

import scanutil.ScanLogger;

import barcodeutil.BarcodeFormatMapper;
import barcodeutil.DisplayUtils;
import barcodeutil.FormatLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DecodeManager {
    public long sequence = 1;

    public ImageDecoder mainFlow;
    public ImageDecoder secondaryFlow;
    /**
     * Handed unchanged to every flow's decode call; a null format list leaves this as an empty
     * array rather than null.
     */
    public int[] formatIds;
    public long createTime = System.currentTimeMillis();

    public DecodeManager(@Nullable List<Integer> formats) {
        if (formats == null) {
            this.formatIds = new int[]{};
        } else {
            this.formatIds = new int[formats.size()];
            for (int i = 0; i < formats.size(); i++) {
                formatIds[i] = formats.get(i);
            }
        }
        ((DefaultDecodeFlow) DecodeAlgorithm.Default.algorithmFlow).init(createDecodeFlows(formats));
        initAlgorithms();
    }

    public enum DecodeAlgorithm {

        Default(new DefaultDecodeFlow()), Empty(new EmptyDecodeFlow()), Imalgo(new ImalgoDecodeFlow()),Efficacy(new EfficacyDecodeFlow());

        public ImageDecoder algorithmFlow;

        DecodeAlgorithm(ImageDecoder t) {
            algorithmFlow = t;
        }

        /**
         * Matches the flow's reported name, not the constant name, with null-safe
         * TextUtils.equals; a null or unknown name yields Empty, never null.
         */
        public static DecodeAlgorithm getAlgorithm(String algorithmName) {
            for (DecodeAlgorithm algorithm : values()) {
                if (TextUtils.equals(algorithmName, algorithm.algorithmFlow.getName())) {
                    return algorithm;
                }
            }
            return Empty;
        }

    }

    /**
     * The secondary result is returned as is, so callers may get null or a DecodeResult without
     * text. The callback can fire twice for one frame.
     */
    @Nullable
    public DecodeResult decode(byte[] data, int width, int height, PointsCallback pointsCallback) {
        boolean isMainRealtime = mainFlow.isRealtime();
        DecodeResult result = decodeWithFlow(mainFlow, data, width, height, isMainRealtime, pointsCallback);
        if (result == null || TextUtils.isEmpty(result.text)) {
            boolean isSubRealtime = secondaryFlow.isRealtime();
            result = decodeWithFlow(secondaryFlow, data, width, height, isSubRealtime, pointsCallback);
        }
        return result;
    }

    /**
     * Returns null for a null decoder or an empty result array, without calling pointsCallback.
     * Otherwise it returns a DecodeResult carrying the decoder name even when no entry had text.
     */
    public final DecodeResult decodeWithFlow(ImageDecoder decoder, byte[] data, int width, int height, boolean mainandSub, PointsCallback pointsCallback) {
        if (decoder == null) return null;
        long timeNow = System.currentTimeMillis();
        AlgorithmResult[] algoResults = decoder.decode(data, width, height, formatIds);
        long timeEnd = System.currentTimeMillis();
        ScanLogger.debug("time_record:" + decoder.getName() + " cost :" + (timeEnd - timeNow));
        if (algoResults == null || algoResults.length <= 0) return null;
        if (pointsCallback != null) {
            List<float[]> pointsList = new ArrayList<>();
            for (AlgorithmResult algoResult : algoResults) {
                if (algoResult == null) continue;
                if (algoResult.points == null || algoResult.points.length != 8) continue;
                // Only arrays of exactly eight floats are kept; transformPoints gets height before
                // width, and the same array object is then added to the list.
                DisplayUtils.transformPoints(algoResult.points, height, width);
                pointsList.add(algoResult.points);
            }
            // Fires even when every entry was skipped, delivering an empty list.
            pointsCallback.onPointsDetected(pointsList);
        }

        DecodeResult decodeResult = new DecodeResult();
        decodeResult.algorithmName = decoder.getName();
        // The first entry with non-empty text wins and ends the loop; ocrText keeps the last
        // non-empty value seen before that. For entries [ocr "A", no text], [ocr "B", text "42"],
        // [text "7"] the result is text "42", ocrText "B".
        for (AlgorithmResult algoResult : algoResults) {
            if (algoResult != null) {
                ScanLogger.debug(decoder.getName() + " loginfo is:" + algoResult.logInfo);
                if (!TextUtils.isEmpty(algoResult.getOcrText())) decodeResult.ocrText = algoResult.getOcrText();
                if (!TextUtils.isEmpty(algoResult.getText())) {
                    decodeResult.text = algoResult.getText();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(decodeResult.text)) {
            ScanLogger.info("decodeResult is:" + decodeResult.toString());
        }
        return decodeResult;
    }

    /**
     * A null list means every format in the three FormatLists groups; ids BarcodeFormatMapper
     * cannot map are dropped, so a list of only unknown ids gives an empty format vector.
     * FormatHintFlow receives the raw list, null included.
     */
    public final List<FrameDecoder> createDecodeFlows(@Nullable List<Integer> formats) {
        Map<DecodeHintType, Object> hintTypeObjectMap = new Hashtable<>();
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        if (formats == null) {
            decodeFormats = new Vector<>();
            decodeFormats.addAll(FormatLists.primaryFormats);
            decodeFormats.addAll(FormatLists.secondaryFormats);
            decodeFormats.addAll(FormatLists.extraFormats);
        } else {
            for (Integer format : formats) {
                BarcodeFormat f = BarcodeFormatMapper.fromId(format);
                if (f != null) decodeFormats.add(f);
            }
        }

        hintTypeObjectMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hintTypeObjectMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader zxingReader = new MultiFormatReader();
        zxingReader.setHints(hintTypeObjectMap);

        List<FrameDecoder> decoderList = new ArrayList<>();
        decoderList.add(new ZxingDecodeFlow(zxingReader));
        decoderList.add(new FormatHintFlow(formats));

        return decoderList;
    }

    /**
     * Only the main flow's availability is checked; on failure it is replaced by the flow
     * reporting the name "default", or by Empty if none does.
     */
    public final void initAlgorithms() {
        DecodeAlgorithm mainAlgorithmOne = DecodeAlgorithm.Efficacy;
        DecodeAlgorithm subAlgorithm = DecodeAlgorithm.Imalgo;
        mainFlow = mainAlgorithmOne.algorithmFlow;
        secondaryFlow = subAlgorithm.algorithmFlow;

        StringBuilder sbFailed = new StringBuilder();
        if (!mainFlow.isAvailable()) {
            sbFailed.append("mainAlgorithmOne ").append(mainFlow.getName())
                    .append(" init failed!replace default;");
            mainAlgorithmOne = DecodeAlgorithm.getAlgorithm("default");
            mainFlow = mainAlgorithmOne.algorithmFlow;
        }

        if (sbFailed.length() > 0) {
            String value = sbFailed.toString();
            Map<String, String> extras = new HashMap<>();
            extras.put("failed_detail", value);
            ScanLogger.info(value);
        }
        ScanLogger.debug("decodeManager use subalgorithm:" + secondaryFlow.getName());

    }

    /**
     * Called once per flow run that returned results, so up to twice per decode call.
     */
    public interface PointsCallback {
        void onPointsDetected(List<float[]> pointsList);
    }
}
