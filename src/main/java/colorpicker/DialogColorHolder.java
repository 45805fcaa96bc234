package colorpicker;

import com.valdanor.ktt.picker.base.DialogColor;

/**
 * Holds the shared color dialog state.
 */
public final class DialogColorHolder {

    public static int selectedIndex;

    public static DialogColor dialogColor = new DialogColor();

    /**
     * Returns the shared dialog color, creating it if needed.
     *
     * @return the shared dialog color
     */
    public static DialogColor getDialogColor() {
        // The field is public and writable, so it may be set to null elsewhere; a new instance is
        // then created here.
        if (dialogColor == null) {
            dialogColor = new DialogColor();
        }
        return dialogColor;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }
}
