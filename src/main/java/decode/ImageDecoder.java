package decode;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

/**
 * 图像解码算法接口
 *
 */
public interface ImageDecoder {

  /**
   * 解码图像
   *
   * @param nv21Data NV21 格式的图像数据（YUV420SP）
   * @param width 图像宽度
   * @param height 图像高度
   * @param argbData ARGB 格式的图像数据
   * @return 算法结果数组
   */
  AlgorithmResult[] decode(byte[] nv21Data, int width, int height, int[] argbData);


  /**
   * 判断算法是否可用
   */
  boolean isAvailable();

  /**
   * 算法名称
   *
   */
  String getName();

  /**
   * 是否为实时算法
   */
  boolean isRealtime();
}
