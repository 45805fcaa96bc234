/*
 * Null-aware equality, defaulting and non-null checks for any objects.
 */
package app.functional;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class ObjectUtils {

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        // Two nulls are equal through ==. A null first argument never reaches equals, so it yields
        // false against any non-null.
        return obj1 == obj2 || (null != obj1 && obj1.equals(obj2));
    }

    public static <T> T firstNonNull(T obj1, T obj2) {
        // Returns obj2 even when obj2 is null too.
        return null == obj1 ? obj2 : obj1;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    public static <T> T requireNonNullWithMessage(T obj, String text) {
        if (obj == null) {
            throw new NullPointerException(text);
        } else {
            return obj;
        }
    }
}
