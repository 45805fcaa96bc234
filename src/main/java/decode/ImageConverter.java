package decode;

/**
 * 图像格式转换工具
 * 提供 ARGB、YUV、裁剪、旋转等图像操作
 *
 */
public class ImageConverter {

  /**
   * ARGB 数组转 NV21（YUV420SP 半平面）
   *
   * @param argb 输入的 ARGB 像素数组（大小 = width * height）
   * @param width 图像宽度
   * @param height 图像高度
   * @return NV21 格式的字节数组（大小 = width * height * 3 / 2）
   */
  public static byte[] argbToYuv420sp(int[] argb, int width, int height) {
    // NV21 holds width*height Y bytes, then interleaved V/U pairs at quarter resolution. For
    // example, 4x2 pixels give 8 Y bytes plus 4 VU bytes, 12 in total.
    int frameSize = width * height;
    int yuv420sp_size = frameSize * 3 / 2;

    byte[] yuv420sp = new byte[yuv420sp_size];

    int argbIndex = 0;
    int yIndex = 0;
    int uvIndex = frameSize;

    for (int j = 0; j < height; j++) {
      for (int i = 0; i < width; i++) {
        int R = (argb[argbIndex] & 0xFF0000) >> 16;
        int G = (argb[argbIndex] & 0x00FF00) >> 8;
        int B = (argb[argbIndex] & 0x0000FF);

        // Fixed-point BT.601 conversion; adding 128 before shifting right by 8 rounds to nearest.
        int y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
        int u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
        int v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

        yuv420sp[yIndex++] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));

        // Chroma is taken from even rows and even flat indices. A flat index matches an even
        // column only when width is even. The bound keeps both writes inside the array.
        if (j % 2 == 0 && argbIndex % 2 == 0 && uvIndex <= yuv420sp_size - 2) {
          // NV21：先 V，后 U
          yuv420sp[uvIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
          yuv420sp[uvIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
        }
        argbIndex++;
      }
    }

    return yuv420sp;
  }

  /**
   * 从 NV21 中裁剪区域
   *
   * @param nv21Data NV21 格式数据
   * @param width 原始宽度
   * @param height 原始高度
   * @param cropX 裁剪起点 X
   * @param cropY 裁剪起点 Y
   * @param cropWidth 裁剪宽度
   * @param cropHeight 裁剪高度
   * @return 裁剪后的 NV21 数据，失败返回 null
   */
  public static byte[] cropYuv(byte[] nv21Data, int width, int height,
      int cropX, int cropY, int cropWidth, int cropHeight) {
    // Returns null when the region exceeds the source. Alignment rounds down after this check, so
    // the region only shrinks and stays in bounds. For example, cropX 6 and cropWidth 10 become 4
    // and 8.
    if (cropX <= width && cropY <= height) {
      if (cropX + cropWidth <= width && cropY + cropHeight <= height) {
        // 对齐到4的倍数
        cropX = cropX / 4 * 4;
        cropY = cropY / 4 * 4;
        cropWidth = cropWidth / 4 * 4;
        cropHeight = cropHeight / 4 * 4;

        int dataLength = cropWidth * cropHeight;
        byte[] yuvData = new byte[dataLength * 3 / 2];
        // cropY is a multiple of 4, so source row i's chroma lands at dataLength + (i - cropY) / 2
        // * cropWidth.
        int cropUOffset = dataLength - (cropY / 2) * cropWidth;

        for (int i = cropY; i < cropY + cropHeight; i++) {
          System.arraycopy(nv21Data, i * width + cropX, yuvData,
              (i - cropY) * cropWidth, cropWidth);
          // One VU row serves two luma rows. Because cropX is even, each copied row starts on a V
          // byte.
          if (i % 2 == 0) {
            System.arraycopy(nv21Data, width * height + i / 2 * width + cropX,
                yuvData, cropUOffset + i / 2 * cropWidth, cropWidth);
          }
        }
        return yuvData;
      }
    }

    return null;
  }


  /**
   * 对 NV21 数据进行 90° 旋转（向右旋转）
   * 
   * @param nv21Data NV21 格式数据
   * @param width 原始宽度
   * @param height 原始高度
   * @return 旋转后的 NV21 数据，width 和 height 会交换
   */
  public static byte[] rotateYuv90(byte[] nv21Data, int width, int height) {
    int yuvLen = width * height;
    int y, x;

    // y
    byte[] nv21_rotated = new byte[width * height * 3 / 2];
    int k = 0;
    // Each output row is a source column read from bottom to top, which turns the image clockwise.
    // Width and height swap.
    for (x = 0; x < width; x++) {
      for (y = height - 1; y >= 0; y--) {
        nv21_rotated[k++] = nv21Data[y * width + x];
      }
    }

    // u v
    k = width * height * 3 / 2 - 1;
    for (x = width - 1; x > 0; x = x - 2) {
      for (y = 0; y < height / 2; y++) {
        nv21_rotated[k--] = nv21Data[yuvLen + y * width + x];
        nv21_rotated[k--] = nv21Data[yuvLen + y * width + (x - 1)];
      }
    }
    return nv21_rotated;
  }
}
