/*
 * Plain holder for one decode outcome, with all fields public and possibly null; toString prints
 * each field in quotes.
 */
package decode;

/**
 * 解码结果
 *
 */
public class DecodeResult {
  public String algorithmName;
  public String text;
  public String format;
  public String ocrText;

  @Override
  public String toString() {
    return "DecodeResult{" +
        "algorithmName='" + algorithmName + '\'' +
        ", text='" + text + '\'' +
        ", format='" + format + '\'' +
        ", ocrText='" + ocrText + '\'' +
        '}';
  }
}
