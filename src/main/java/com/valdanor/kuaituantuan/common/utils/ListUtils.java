package com.valdanor.kuaituantuan.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ListUtils {

    public interface PriorityOf<T> {
        int priorityOf(T item);
    }

    public interface Condition<T> {
        boolean test(T item);
    }

    private ListUtils() {
    }

    /**
     * Sorts in place, highest priority first; items of equal priority keep their order.
     */
    public static <T> void sortByPriorityDescending(List<T> list, final PriorityOf<? super T> priority) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, (a, b) -> Integer.compare(priority.priorityOf(b), priority.priorityOf(a)));
    }

    /**
     * Orders items by their priority, the highest first (so the tab of highest priority comes
     * first).
     */
    public static <T> void sortBy(List<T> list, PriorityOf<? super T> priority) {
        sortByPriorityDescending(list, priority);
    }

    /**
     * A new list without the null items; null gives an empty list.
     */
    public static <T> List<T> filterNonNull(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Removes in place every item that matches; returns whether any was removed.
     */
    public static <T> boolean removeIf(List<T> list, Condition<? super T> condition) {
        if (list == null) {
            return false;
        }
        boolean removed = false;
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (condition.test(iterator.next())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
