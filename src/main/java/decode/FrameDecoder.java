package decode;

import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;

/**
 * 帧解码接口
 *
 */
public interface FrameDecoder {

  /**
   * 解码单帧图像
   *
   * @param nv21Data NV21 格式的图像数据
   * @param width 图像宽度
   * @param height 图像高度
   * @return 算法结果
   */
  AlgorithmResult decodeFrame(byte[] nv21Data, int width, int height);

  /**
   * 获取解码器名称
   */
  String getName();
}
