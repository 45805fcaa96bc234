/*
 * Supplies the optional crop rectangle and the index list used for decoding.
 */
package scan;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import java.util.List;

public interface RectProvider {
    @Nullable
    Rect getRect();

    @Nullable
    List<Integer> getIndices();
}
