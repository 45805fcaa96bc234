/*
 * Key with two constructors, one taking a scale and one taking a start, end and index. equals
 * compares kind, scale, start and end but not index. hashCode uses kind alone, which equal keys
 * always share.
 */
package image.crop;

import androidx.annotation.Nullable;

public class CropKey {
    public int kind;
    public float scale;
    public int start;
    public int end;
    public int index;

    public CropKey(int k, float s) {
        kind = k;
        scale = s;
        index = 3;
    }

    public CropKey(int k, int s, int e, int i) {
        kind = k;
        start = s;
        end = e;
        index = i;
    }

    @Override
    public int hashCode() {
        return kind;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CropKey) {
            CropKey key = (CropKey) obj;
            return key.kind == kind && key.scale == scale && key.start == start && key.end == end;
        }
        return false;
    }
}
