package scan;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Asks a barcode scanner app (the ZXing scan intent) for one scan and reads its answer.
 */
public class ScanIntegrator {
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final List<String> SUPPORTED_FORMATS = Arrays.asList(
            "QR_CODE", "DATA_MATRIX", "UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39", "CODE_93",
            "CODE_128", "ITF", "PDF_417");

    @NonNull
    private final Activity activity;
    @Nullable
    private Collection<String> desiredFormats;

    public ScanIntegrator(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    public ScanIntegrator setDesiredFormats(@Nullable Collection<String> formats) {
        this.desiredFormats = formats;
        return this;
    }

    @NonNull
    public Intent createScanIntent() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (desiredFormats != null && !desiredFormats.isEmpty()) {
            StringBuilder joined = new StringBuilder();
            for (String format : desiredFormats) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(format);
            }
            intent.putExtra("SCAN_FORMATS", joined.toString());
        }
        intent.putExtra("CALLING_PACKAGE", activity.getPackageName());
        return intent;
    }

    /**
     * The scan's text and format; both null when the scan was cancelled or failed.
     */
    @NonNull
    public static ScanResult parseActivityResult(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return new ScanResult(null, null);
        }
        return new ScanResult(data.getStringExtra("SCAN_RESULT"), data.getStringExtra("SCAN_RESULT_FORMAT"));
    }

    public static final class ScanResult {
        @Nullable
        public final String contents;
        @Nullable
        public final String formatName;

        public ScanResult(@Nullable String contents, @Nullable String formatName) {
            this.contents = contents;
            this.formatName = formatName;
        }

        @Nullable
        public String getContents() {
            return contents;
        }
    }
}
