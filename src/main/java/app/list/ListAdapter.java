/*
 * Declares list access for adapters: full list, paged ranges, a more-items flag, lookup and
 * replacement by index, and emptiness; getItem returns a List rather than one element.
 */
package app.list;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListAdapter {

    @NonNull
    List<?> getItems();

    @NonNull
    List<?> getItemsRange(int fromIndex, int pageSize);

    boolean hasMore();

    @NonNull
    List<?> getItem(int itemIndex);

    int indexOfItem(Object item);

    int replaceItem(int itemIndex, Object item);

    int replaceItems(int itemIndex, int oldSelectedItemAmount, Object newSelectedItems);

    boolean isEmpty();

}
