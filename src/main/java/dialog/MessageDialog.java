package dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * A message with one button that closes it.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    @NonNull
    public static AlertDialog create(@NonNull Context context, @NonNull CharSequence message,
                                     @NonNull CharSequence buttonText) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
