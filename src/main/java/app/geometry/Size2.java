/*
 * Mutable width-height pair whose equality checks both fields, while ordering compares only the
 * area, so 2x6 and 3x4 compare as equal yet are not equals.
 */
package app.geometry;

import androidx.annotation.NonNull;

public
class Size2 implements Comparable<Size2> {
    public int width;
    public int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size2) {
            Size2 size2 = (Size2)obj;
            return (this.width  == size2.width) &&
                   (this.height == size2.height);
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull Size2 obj) {
        // Difference of areas: 3x4 against 2x5 gives 12 - 10 = 2, which is positive.
        return this.width * this.height - obj.width * obj.height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height; 2x3 gives 131072 ^ 3 = 131075.
        return (height ^ ((width << 16) | (width >>> 16)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
