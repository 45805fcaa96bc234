package com.valdanor.pinduoduo.basekit.util;

import java.util.Collection;
import java.util.Objects;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Drops from {@code added} every element that {@code existing} already holds, so that
     * appending {@code added} afterwards adds no repeat.
     */
    public static <T> void removeDuplicate(Collection<T> existing, Collection<T> added) {
        if (existing == null || added == null) {
            return;
        }
        added.removeIf(existing::contains);
    }

    public static <E> void removeNull(Collection<E> list) {
        if (list != null) {
            list.removeIf(Objects::isNull);
        }
    }
}
