package dialog;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Fills in one row (its text view) of a selection dialog for its data and wires its action.
 */
public interface DialogActionCallback {
    void onAction(@NonNull TextView text, @NonNull DataHolder data, @NonNull DialogInterface dialogInterface);
}
