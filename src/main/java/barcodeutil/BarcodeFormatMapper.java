package barcodeutil;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Barcode formats by number: the number of a format is its position in {@link BarcodeFormat}.
 */
public final class BarcodeFormatMapper {

    /** Every ZXing format, for a scan that accepts any code. */
    public static final List<Integer> ALL_BARCODE_TYPES;

    static {
        List<Integer> all = new ArrayList<>();
        for (BarcodeFormat format : BarcodeFormat.values()) {
            all.add(format.ordinal());
        }
        ALL_BARCODE_TYPES = Collections.unmodifiableList(all);
    }

    private BarcodeFormatMapper() {
    }

    @Nullable
    public static BarcodeFormat fromId(int id) {
        BarcodeFormat[] formats = BarcodeFormat.values();
        return id >= 0 && id < formats.length ? formats[id] : null;
    }
}
