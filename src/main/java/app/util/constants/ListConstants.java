/*
 * Holds two separate unmodifiable empty Integer lists. Any attempt to add to or change either one
 * throws UnsupportedOperationException.
 */
package app.util.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListConstants {
    public static final List<Integer> emptyIntegerList = Collections.unmodifiableList(Arrays.asList(new Integer[]{}));
    public static final List<Integer> emptyIntegerListAlt = Collections.unmodifiableList(Arrays.asList(new Integer[]{}));
}
