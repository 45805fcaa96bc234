/*
 * Integer helpers for width-pattern values: a binomial coefficient and a ranking that turns
 * element widths into a number.
 */
package barcode.rss;

public final class RssUtils {
    /**
     * Computes C(n, r) by multiplying n down past the larger of r and n−r while dividing by 1, 2,
     * … up to the smaller, which keeps intermediates small. For C(5, 2): 5/1 = 5, then 5·4/2 = 10.
     */
    public static int combinations(int n, int r) {
        int val;
        int maxDenom;
        int minDenom = n - r;
        if(minDenom > r) {
            val = r;
            maxDenom = minDenom;
        } else {
            val = minDenom;
            maxDenom = r;
        }
        int result = 1;
        int j = 1;
        for(int i = n; i > maxDenom; i--) {
            result *= i;
            if(j <= val) {
                result /= j;
                j++;
            }
        }
        while(j <= val) {
            result /= j;
            j++;
        }
        return result;
    }

    /**
     * Ranks the widths: for each element except the last, adds the arrangements of the remaining
     * modules in which that element would be narrower, minus the arrangements ruled out by max.
     */
    public static int getRssValue(int[] widths, int max, boolean noNarrow) {
        int checksumPortion = 0;
        for(int width : widths) {
            checksumPortion += width;
        }
        int value = 0;
        int currentWidth = 0;
        int elements = widths.length;
        int i = 0;
        while(i < elements - 1) {
            int currentBit = 1 << i;
            // Bit i stays set only while width 1 is tested and for elements whose real width is 1,
            // so currentWidth == 0 means no earlier element had width 1, which is what lets the
            // noNarrow subtraction apply.
            currentWidth |= currentBit;
            int j = 1;
            while(j < widths[i]) {
                int bar = checksumPortion - j;
                int elementsLeft = elements - i;
                int combinations = combinations(bar - 1, elementsLeft - 2);
                if(noNarrow && currentWidth == 0 && bar - (elementsLeft - 1) >= elementsLeft - 1) {
                    combinations -= combinations(bar - elementsLeft, elementsLeft - 2);
                }
                if(elementsLeft - 1 > 1) {
                    int subSum = 0;
                    for(int k = bar - (elementsLeft - 2); k > max; k--) {
                        subSum += combinations(bar - k - 1, elementsLeft - 3);
                    }
                    combinations -= subSum * ((elements - 1) - i);
                } else if(bar > max) {
                    combinations--;
                }
                value += combinations;
                j++;
                currentWidth &= ~currentBit;
            }
            checksumPortion -= j;
            i++;
        }
        return value;
    }
}
