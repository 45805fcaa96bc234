package okio;

import java.nio.charset.Charset;

public final class Util {
  /** The UTF-8 Charset. */
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  // 检查 offset 和 byteCount 是否落在长度为 size 的范围内
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative if either value is negative. Comparing size - offset instead of offset +
    // byteCount avoids long overflow.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  //简单判断是否byte[]数组相等
  public static boolean arrayRangeEquals(
      byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  /** Returns a byte swap of {@code v}. */
  //int 由于是四字节32位，将其逐字节进行倒置
  public static int reverseBytesInt(int v) {
    // Example: 0x11223344 becomes 0x44332211. The unsigned shifts keep sign bits from filling the
    // high bytes.
    return (v & 0xff) << 24
        | (v & 0xff00) << 8
        | (v & 0xff0000) >>> 8
        | (v & 0xff000000) >>> 24;
  }

  /** Returns a byte swap of {@code v}. */
  public static short reverseBytesShort(short s) {
    // Masking stops a negative short from sign-extending into the upper bits.
    int v = s & 0xffff;
    return (short)((v & 0xff) << 8 | (v & 0xff00) >>> 8);
  }

  /**
   * Throws t unchanged, even if it is checked. Because T is inferred as RuntimeException, no
   * throws clause is needed, and the method never returns normally.
   */
  public static void sneakyRethrow(Throwable t) {
    Util.<RuntimeException>sneakyThrow2(t);
  }

  @SuppressWarnings("unchecked") public static <T extends Throwable> void sneakyThrow2(
      Throwable t) throws T {
    throw (T) t;
  }
}
