package dialog;

import com.valdanor.kuaituantuan.R;

/**
 * Layouts of the shared dialogs.
 */
public final class LayoutIds {
    public static final int progress_dialog = R.layout.top_progress_dialog;
    public static final int selectionDialog = R.layout.top_selection_dialog;

    private LayoutIds() {
    }
}
