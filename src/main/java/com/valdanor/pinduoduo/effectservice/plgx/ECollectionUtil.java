package com.valdanor.pinduoduo.effectservice.plgx;

import com.valdanor.pinduoduo.basekit.util.CollectionUtils;

import java.util.Collection;

public final class ECollectionUtil {

    /**
     * Strips null elements from the given collection itself. Nothing is returned.
     */
    public <E> void removeNull(Collection<E> list) {
        CollectionUtils.removeNull(list);
    }
}
