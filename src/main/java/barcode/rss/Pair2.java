/*
 * Immutable pair of a value and a checksum portion, with final equality, hashing and text form, so
 * subclasses cannot change how pairs compare.
 */
package barcode.rss;

public class Pair2 {
    public final int checksumPortion;
    public final int value;

    public Pair2(int value2, int checksumPortion2) {
        this.value = value2;
        this.checksumPortion = checksumPortion2;
    }

    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof Pair2)) {
            return false;
        }
        Pair2 that = (Pair2) o;
        if(this.value == that.value && this.checksumPortion == that.checksumPortion) {
            return true;
        }
        return false;
    }

    public final int getChecksumPortion() {
        return this.checksumPortion;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // The XOR hash agrees with equals but collides on swapped fields: (3, 5) and (5, 3) both
        // hash to 6.
        return this.value ^ this.checksumPortion;
    }

    @Override
    public final String toString() {
        // For example, value 7 with portion 2 prints as 7(2).
        return this.value + "(" + this.checksumPortion + ')';
    }
}
