/*
 * Packs the values of a list of TilePair into a bit buffer, 12 bits per value, most significant
 * bit first. The first pair contributes only its second value; each later pair adds its first
 * value and, if present, its second. The list must be non-empty, and its first pair must have a
 * second.
 */
package pair.bitset;

import bits.BitBuffer;

import java.util.List;

public final class TileBitsEncoder {

    public static BitBuffer encode(List<TilePair> pairs) {
        final int len = pairs.size();
        // Example: 3 pairs give 2*3-1 = 5 values, or 4 values (48 bits) when the last pair has no
        // second.
        int length = (len << 1) - 1;
        if (pairs.get(len - 1).getSecond() == null) {
            // 最后一对没有 second
            length--;
        }
        BitBuffer buffer = new BitBuffer(length * 12);
        int position = 0;
        // 编码第一个数据
        int value = pairs.get(0).getSecond().getValue();
        // Masks run from bit 11 down to bit 0, so higher bits are dropped; value 5 sets offsets 9
        // and 11 of its 12-bit group.
        for (int mask = 1 << 11; mask != 0; mask >>= 1, position++) {
            if ((value & mask) != 0) {
                buffer.set(position);
            }
        }
        // 编码其他数据
        for (int index = 1; index < pairs.size(); index++) {
            final TilePair pair = pairs.get(index);
            value = pair.getFirst().getValue();
            for (int mask = 1 << 11; mask != 0; mask >>= 1, position++) {
                if ((value & mask) != 0) {
                    buffer.set(position);
                }
            }
            if (pair.getSecond() != null) {
                value = pair.getSecond().getValue();
                for (int mask = 1 << 11; mask != 0; mask >>= 1, position++) {
                    if ((value & mask) != 0) {
                        buffer.set(position);
                    }
                }
            }
        }
        return buffer;
    }

}
