/*
 * Holds two Pair2 values and a FinderPattern as one unit. Any of them may be null, and equality,
 * hashing and printing all handle that case. TileBitsEncoder reads first and second from a list of
 * these, where a null second marks a pair that has only one value.
 */
package pair.bitset;

import barcode.rss.FinderPattern;
import barcode.rss.Pair2;

import java.util.Objects;

/**编码段
 *
 * 由两个 Pair2 数据和一个 FinderPattern 数据组成。
 */
public final class TilePair {

    public final Pair2 first;

    public final Pair2 second;

    public final FinderPattern style;

    public TilePair(Pair2 first, Pair2 second, FinderPattern style) {
        this.first = first;
        this.second = second;
        this.style = style;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and because the class is final no subclass can make
        // equality asymmetric.
        if (!(o instanceof TilePair)) {
            return false;
        }
        TilePair other = (TilePair) o;
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(style, other.style);
    }

    @Override
    public int hashCode() {
        // Because XOR is symmetric, swapping first and second gives the same hash, but equals
        // still tells such pairs apart.
        return Objects.hashCode(first)
                ^ Objects.hashCode(second)
                ^ Objects.hashCode(style);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[ ").append(first)
                .append(" , ").append(second).append(" : ")
                .append(style == null ? "null" : style.getValue()).append(" ]");
        return result.toString();
    }

    /**
     * 获取此对象的 FinderPattern 数据。
     * @return FinderPattern 数据
     */
    public FinderPattern getStyle() {
        return style;
    }

    /**
     * 获取此对象的第一个 Pair2 数据。
     * @return Pair2 数据
     */
    public Pair2 getFirst() {
        return first;
    }

    /**
     * 获取此对象的第二个 Pair2 数据。
     * @return Pair2 数据
     */
    public Pair2 getSecond() {
        return second;
    }

    /**
     * 判断此 TilePair 的 second 是否为 null。
     * @return boolean
     */
    public boolean isSecondMissing() {
        return this.second == null;
    }
}
