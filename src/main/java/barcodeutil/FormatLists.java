package barcodeutil;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The formats a scan accepts when the caller names none: product codes, industrial 1D codes, then
 * the 2D codes.
 */
public final class FormatLists {

    public static final List<BarcodeFormat> primaryFormats = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));

    public static final List<BarcodeFormat> secondaryFormats = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));

    public static final List<BarcodeFormat> extraFormats = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
            BarcodeFormat.MAXICODE));

    private FormatLists() {
    }
}
