package pair.bitset;

import java.util.ArrayList;
import java.util.List;

/**成分段
 *
 *  由一组 TilePair 组成。
 */
public final class TileSegment {
    /**
     * 段落内的 TilePair 序列
     */
    public final List<TilePair> items;

    public final int span;

    public final boolean wrapped;

    public TileSegment(List<TilePair> items, int span, boolean wrapped) {
        // Copies the list, so later changes to the caller's list do not show up here.
        this.items = new ArrayList<>(items);
        this.span = span;
        this.wrapped = wrapped;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileSegment)) {
            return false;
        }
        TileSegment other = (TileSegment) o;
        // span is left out of both equals and hashCode, so segments that differ only in span count
        // as equal.
        return this.items.equals(other.items) && this.wrapped == other.wrapped;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.wrapped).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.items + " }";
    }

    /**
     * 获取段落内的 TilePair 序列
     * @return 段落内的 TilePair 序列
     */
    public List<TilePair> getItems() {
        return items;
    }

    /**
     * 获取 span 值
     * @return span 值
     */
    public int getSpan() {
        return span;
    }

    /**
     * 段落内的 TilePair 序列是否与给定序列一致。
     * @param items TilePair 序列
     * @return 判断结果
     */
    public boolean hasSameItems(List<TilePair> items) {
        // Compares only the items, in order; span and wrapped are ignored.
        return this.items.equals(items);
    }
}
