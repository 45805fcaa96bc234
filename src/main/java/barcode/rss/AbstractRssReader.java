/*
 * Shared base for one-dimensional readers: per-instance scratch count arrays, which the getters
 * return by reference, plus static helpers that adjust counts by rounding error, test count
 * proportions and match counters against patterns.
 */
package barcode.rss;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class AbstractRssReader extends OneDReader {
    /**
     * The odd and even arrays below take half this length, so they hold 4 each.
     */
    public final int[] dataCharacterCounts = new int[8];
    public final int[] elementCounts = new int[4];
    public final int[] evenCounts = new int[(this.dataCharacterCounts.length / 2)];
    public final float[] evenRoundingErrors = new float[4];
    public final int[] oddCounts = new int[(this.dataCharacterCounts.length / 2)];
    public final float[] oddRoundingErrors = new float[4];

    /**
     * Decrements the count with the smallest error; ties keep the first index, e.g. errors {0.3,
     * 0.1, 0.1} pick index 1.
     */
    public static void decrementMinimum(int[] counts, float[] errors) {
        int i = 0;
        float minError = errors[0];
        for(int i2 = 1; i2 < counts.length; i2++) {
            if(errors[i2] < minError) {
                minError = errors[i2];
                i = i2;
            }
        }
        counts[i] = counts[i] - 1;
    }

    /**
     * Increments the count with the largest error, with the first index winning ties.
     */
    public static void incrementMaximum(int[] counts, float[] errors) {
        int i = 0;
        float maxError = errors[0];
        for(int i2 = 1; i2 < counts.length; i2++) {
            if(errors[i2] > maxError) {
                maxError = errors[i2];
                i = i2;
            }
        }
        counts[i] = counts[i] + 1;
    }

    /**
     * Example {4, 4, 1, 1}: 8/10 = 0.8 is within bounds and 4 < 10 × 1, so the result is true.
     * All-zero counts give NaN, which fails both bounds, so the result is false.
     */
    public static boolean isValidRatio(int[] counts) {
        float ratio = ((float) (counts[0] + counts[1])) / ((float) ((counts[0] + counts[1]) + (counts[2] + counts[3])));
        if(!(ratio >= 0.7916667f && ratio <= 0.89285713f)) {
            return false;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for(int counter : counts) {
            if(counter > max) {
                max = counter;
            }
            if(counter < min) {
                min = counter;
            }
        }
        if(max < min * 10) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first pattern, not the closest, whose variance is under 0.2 with a per-element
     * limit of 0.45, so pattern order decides; throws NotFoundException if none qualifies.
     */
    public static int findBestPatternIndex(int[] counters, int[][] patterns) throws NotFoundException {
        for(int i = 0; i < patterns.length; i++) {
            if(OneDReader.patternMatchVariance(counters, patterns[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public final int[] getDataCharacterCounts() {
        return this.dataCharacterCounts;
    }

    public final int[] getElementCounts() {
        return this.elementCounts;
    }

    public final int[] getEvenCounts() {
        return this.evenCounts;
    }

    public final float[] getEvenRoundingErrors() {
        return this.evenRoundingErrors;
    }

    public final int[] getOddCounts() {
        return this.oddCounts;
    }

    public final float[] getOddRoundingErrors() {
        return this.oddRoundingErrors;
    }
}
