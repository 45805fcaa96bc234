/*
 * Static helpers for emptiness checks that accept null, for building small maps and sets, and for
 * removing duplicates in place from a list keyed by a caller-supplied function.
 */
package com.valdanor.im.sdk.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection相关的常用工具方法
 */
public class CollectionUtils {
    /**
     * Removes in place any null element, any element whose key is null, and any element whose key
     * was already seen, keeping the first, so the list's iterator must support remove. For keys
     * [a, b, a] the list ends as [a, b], and onRepeat receives the first a and then the third
     * element. A null or empty list, or a null keyGetter, returns at once and leaves the list
     * untouched.
     */
    public static <T,K> void filterRepeatResult(List<T> list, final UniqueKeyGetter<T,K> keyGetter, RepeatListener<T> repeatListener){
        if(CollectionUtils.isEmpty(list) || keyGetter == null) {
            return;
        }

        // Twice the list length keeps the map under its load factor, so it holds every element
        // without resizing.
        Map<K, T> map = new HashMap<>(list.size()*2);
        Iterator<T> ierator = list.iterator();
        while(ierator.hasNext()) {
            T value = ierator.next();
            if(value == null) {
                ierator.remove();
                continue;
            }
            K uniqueKey = keyGetter.getUniqueKey(value);
            if(uniqueKey == null) {
                ierator.remove();
                continue;
            }
            //重复的过滤
            if (map.containsKey(uniqueKey)) {
                if(repeatListener != null){
                    repeatListener.onRepeat(map.get(uniqueKey),value);
                }
                ierator.remove();
            } else {
                map.put(uniqueKey, value);
            }
        }
    }


    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> Set<T> listToSet(List<T> list) {
        if(isEmpty(list)){
            // The empty set returned here is immutable, so callers must not add to it.
            return Collections.emptySet();
        }

        Set<T> resultSet = new HashSet<>(list.size() * 2);
        resultSet.addAll(list);
        return resultSet;
    }

    public static <K, V> Map<K, V> newMap(K key, V value) {
        // A capacity of 2 holds the single entry, and the returned map stays mutable.
        HashMap<K, V> resultMap = new HashMap<>(2);
        resultMap.put(key, value);
        return resultMap;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public interface UniqueKeyGetter<T,K> {
        K getUniqueKey(T t);
    }
    public interface RepeatListener<T> {
        void onRepeat(T old, T repeat);
    }
}
