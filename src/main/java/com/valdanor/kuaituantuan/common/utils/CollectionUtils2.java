package com.valdanor.kuaituantuan.common.utils;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
