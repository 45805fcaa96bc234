package dialog;

import com.valdanor.kuaituantuan.R;

/**
 * Themes of the shared dialogs.
 */
public final class StyleIds {
    public static final int bottomSheet = R.style.BottomSheetDialog;

    private StyleIds() {
    }
}
