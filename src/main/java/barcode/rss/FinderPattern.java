/*
 * Records a finder pattern's value, its start/end array and two result points at the start and end
 * columns on the scanned row. Equality and hash use the value alone, so patterns found at
 * different positions with the same value count as one in hash sets.
 */
package barcode.rss;

import com.google.zxing.ResultPoint;

public final class FinderPattern {
    public final ResultPoint[] resultPoints;
    public final int[] startEnd;
    public final int value;

    public FinderPattern(int value2, int[] startEnd2, int start, int end, int rowNumber) {
        this.value = value2;
        // Keeps the caller's array itself, so later changes to it show here.
        this.startEnd = startEnd2;
        this.resultPoints = new ResultPoint[]{new ResultPoint((float) start, (float) rowNumber), new ResultPoint((float) end, (float) rowNumber)};
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof FinderPattern)) {
            return false;
        }
        return this.value == ((FinderPattern) o).value;
    }

    public ResultPoint[] getResultPoints() {
        return this.resultPoints;
    }

    public int[] getStartEnd() {
        return this.startEnd;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
