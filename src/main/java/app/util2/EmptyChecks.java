/*
 * Null-tolerant emptiness tests for char sequences, collections, maps and arrays, where null
 * counts as empty.
 */
package app.util2;

import java.util.Collection;
import java.util.Map;

/**
 * 空检查工具类
 */
public class EmptyChecks {

    public static boolean isCharSequenceEmpty(CharSequence sequence) {
        return null == sequence || 0 == sequence.length();
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map map) {
        return null == map || map.isEmpty();
    }

    /**
     * Only length matters, so an array whose elements are all null is still non-empty.
     */
    public static <V> boolean isArrayEmpty(V[] array) {
        return null == array || 0 == array.length;
    }


}
