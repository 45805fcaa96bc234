package okio;

import javax.annotation.Nullable;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
public final class SegmentPool {
  /** The maximum number of bytes to pool. */
  static final long MAX_SIZE = 64 * 1024; // 64 KiB.

  /** Singly-linked list of segments. */
  @Nullable public static Segment head;

  /** Total bytes in this pool. */
  public static long byteCount;

  /**
   * Allocation happens outside the lock. Callers get either a reset pooled segment or a fresh one.
   */
  public static Segment take() {
    synchronized (SegmentPool.class) {
      if (head != null) {
        Segment result = head;
        head = result.next;
        result.next = null;
        byteCount -= Segment.SIZE;
        return result;
      }
    }
    return new Segment(); // Pool is empty.
  }

  public static void recycle(Segment segment) {
    //只有已经从链表中取下的segment才可以添加到segmentPool里面
    if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
    // A shared array may still be read through another segment, so it must never be reused.
    if (segment.shared) return; // This segment cannot be recycled.
    synchronized (SegmentPool.class) {
      //如果超出默认最大字节数组大小了，则不能再增加了
      if (byteCount + Segment.SIZE > MAX_SIZE) return; // Pool is full.
      byteCount += Segment.SIZE;
      //取出内部之前的segment
      segment.next = head;
      //清空掉当前segment的读写位置
      segment.pos = segment.limit = 0;
      //将segment放在开头，供以后使用
      head = segment;
    }
  }
}
