package dialog;

import androidx.annotation.Nullable;

/**
 * One row of a selection dialog and the value it stands for.
 */
public class DataHolder {
    @Nullable
    public final Object data;

    public DataHolder(@Nullable Object data) {
        this.data = data;
    }
}
