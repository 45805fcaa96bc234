package okio;

import javax.annotation.Nullable;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a doubly-linked list node referencing the following and preceding segments in the buffer.
 *
 * <p>Each segment in the pool is a singly-linked list node referencing the rest of segments in the pool.
 *
 * <p>The underlying byte arrays of segments may be shared between segments. When a segment's byte array
 * is shared the segment may not be recycled. Only the owner segment is allowed to append to the byte array,
 * writing data at {@code limit} and beyond. Positions, limits, prev, and next references are not shared.
 */
public final class Segment {
  /** The size of all segments in bytes. */
  static final int SIZE = 8192;

  /** Segments will be shared when doing so avoids {@code arraycopy()} of this many bytes. */
  static final int SHARE_MINIMUM = 1024;

  public final byte[] data;

  /** The next byte of application data byte to read in this segment. */
  public int pos;

  /** The first byte of available data ready to be written to. */
  public int limit;

  /** True if other segments use the same byte array. */
  public boolean shared;

  /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
  public boolean owner;

  /** Next segment in a linked or circularly-linked list. */
  public Segment next;

  /** Previous segment in a circularly-linked list. */
  public Segment prev;

  public Segment() {
    //buffer最小操作单位，大小为8192byte
    this.data = new byte[SIZE];
    this.owner = true;
    this.shared = false;
  }

  public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Splits this head of a circular linked list into two segments. The first
   * segment contains the data in {@code [pos..pos+byteCount)}. The second
   * segment contains the data in {@code [pos+byteCount..limit)}. This can be
   * useful when moving partial segments from one buffer to another.
   *
   * <p>Returns the new head of the circular linked list.
   */
  public Segment split(int byteCount) {
    //不能把对应的限制范围外的数据抽出来
    if (byteCount <= 0 || byteCount > limit - pos) {
      // byteCount must be between 1 and the readable byte count, so neither piece can end up
      // empty.
      throw new IllegalArgumentException();
    }

    Segment prefix;

    // Large splits share the byte array; small ones are copied into a pooled segment.
    if (byteCount >= SHARE_MINIMUM) {
      //效率高，可以使用原来的数组
      //生成新的segment，数组不变，这时候数据区和操作区是同一份，只不过用新生成的segment限制了数据
      prefix = sharedCopy();
    } else {
      // A pooled segment starts with pos and limit at 0, so the prefix holds the copied bytes from
      // index 0.
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, prefix.pos, byteCount);
    }

    //老segment读取的位置向后移
    //新segment的只写的位置改变
    prefix.limit = prefix.pos + byteCount;
    // Example: with pos 0, limit 3000 and split(1500), the prefix holds [0..1500) and this segment
    // keeps [1500..3000).
    pos += byteCount;
    //将这个segment放在了前一个后面
    //这时候形成的链表依然是循环链表
    prev.push(prefix);
    return prefix;
  }

  /**
   * Call this when the tail and its predecessor may both be less than half full. This will copy data so that segments can
   * be recycled.
   * 在尾部和其前驱可能都小于一半的情况下调用此功能。这将复制数据，以便segments可以被合并。
   */
  public void compact() {
    //如果链表中只有当前这一个segment，抛出异常
    if (prev == this) throw new IllegalStateException();
    // Only the owner may append, so there is nothing to merge into.
    if (!prev.owner) return; // Cannot compact: prev isn't writable.
    int byteCount = limit - pos;
    // This is the free space after prev.limit, plus the bytes before prev.pos that writeTo can
    // reclaim by shifting, which it may only do when prev is not shared. Example: prev.pos 1000
    // and prev.limit 7000, unshared, gives 8192 - 7000 + 1000 = 2192.
    int availableByteCount = SIZE - prev.limit + (prev.shared ? 0 : prev.pos);
    if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space in prev.
    writeTo(prev, byteCount);
    // After writeTo this segment is empty. pop clears next and prev, which recycle requires.
    pop();
    SegmentPool.recycle(this);
  }

  /**
   * Moves {@code byteCount} bytes from this segment to {@code sink}.
   */
  public void writeTo(Segment sink, int byteCount) {
    //sink不是数组的拥有者，不能写入
    if (!sink.owner) throw new IllegalArgumentException();
    //如果结束的位置已经超过了阈值
    if (sink.limit + byteCount > SIZE) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) throw new IllegalArgumentException();
      //如果没有被共享，进行向前移动，可能扩大空间提供给写入
      if (sink.limit + byteCount - sink.pos > SIZE) throw new IllegalArgumentException();
      // Moves the readable bytes to index 0. This is allowed only because no other segment reads
      // this array. Example: pos 5000, limit 8000, writing 1000: the 3000 bytes move to 0, limit
      // becomes 3000 and the write ends at 4000.
      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    //这里是真正的写入到sink中
    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }

  /**
   * Returns the next segment in the ring buffer, or null if this is the last segment.
   */
  public @Nullable Segment pop() {
    // In a one-segment ring next is this, so null is returned. The links are cleared so the
    // segment can be recycled.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    next = null;
    prev = null;
    return result;
  }

  /**
   * Appends {@code segment} after this segment in the ring buffer.
   */
  public Segment push(Segment segment) {
    // next.prev must be updated before next is replaced, or the old neighbour is lost.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /**
   * Returns a new segment that shares its byte array with this segment. This also marks the current
   * segment as shared, which prevents it from being pooled.
   */
  public Segment sharedCopy() {
    // Marking this segment shared keeps it out of the pool while the copy still reads the array.
    // The copy is not the owner, so it can never append.
    shared = true;
    return new Segment(data, pos, limit, true, false);
  }
}
