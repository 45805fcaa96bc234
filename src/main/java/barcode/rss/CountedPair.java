/*
 * Pair2 extended with its finder pattern and a counter that starts at 0 and rises by one per
 * incrementCount; equality and hashing still come only from Pair2's value and checksum portion.
 */
package barcode.rss;

public final class CountedPair extends Pair2 {
    public int count;
    public final FinderPattern finderPattern;

    public CountedPair(int value, int checksumPortion, FinderPattern finderPattern2) {
        super(value, checksumPortion);
        this.finderPattern = finderPattern2;
    }

    public int getCount() {
        return this.count;
    }

    public FinderPattern getFinderPattern() {
        return this.finderPattern;
    }

    public void incrementCount() {
        this.count++;
    }
}
