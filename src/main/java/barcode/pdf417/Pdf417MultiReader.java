/*
 * Finds and decodes PDF417 barcodes in a binarized image, acting as a ZXing Reader. decodeAll asks
 * Pdf417Detector for the bit matrix and an eight-point set for each detected symbol. It estimates
 * the minimum and maximum codeword width from those points and hands both to
 * PDF417ScanningDecoder. Each decoded text, its raw bytes and its points become a Result carrying
 * the error-correction level and any PDF417 extra metadata. The single-result decode returns the
 * first entry.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import barcodecommon.DecoderResult;

import pdf417detector.Pdf417Detector;
import pdf417detector.Pdf417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417MultiReader implements Reader {

  /**
   * Because a zero-length list fits into this array, toArray returns this shared instance when
   * nothing was decoded.
   */
  public static final Result[] EMPTY_RESULTS = new Result[0];

  /**
   * @throws NotFoundException if a PDF417 code cannot be found,
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }

  /**
   * @throws NotFoundException if a PDF417 code cannot be found,
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    Result[] result = decodeAll(image, hints, false);
    // An empty array and a null first entry both become NotFoundException, so callers never
    // receive null.
    if (result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }
  public static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple)
      throws NotFoundException, FormatException, ChecksumException {
    List<Result> results = new ArrayList<>();
    Pdf417DetectorResult detectorResult = Pdf417Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      // Points 4 to 7 go to the decoder as its four boundary points, while all eight points feed
      // the two width estimates.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(
          detectorResult.getBits(), points[4], points[5], points[6], points[7],
              minCodewordWidth(points), maxCodewordWidth(points));
      Result result = new Result(
          decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // The cast expects getOther to hold a Pdf417ResultMetadata or null, and any other type
      // throws ClassCastException.
      Pdf417ResultMetadata pdf417ExtraMetadata = (Pdf417ResultMetadata) decoderResult.getOther();
      if (pdf417ExtraMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ExtraMetadata);
      }
      results.add(result);
    }
    return results.toArray(EMPTY_RESULTS);
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Only the difference of the two c() values is measured, as an absolute value truncated to int;
   * a null point gives 0, which cannot raise the maximum.
   */
  public static int pointDistance(ResultPoint a, ResultPoint b) {
    if (a != null && b != null) {
      return (int) Math.abs(a.c() - b.c());
    } else {
      return 0;
    }
  }

  /**
   * Same distance as pointDistance, but a null point yields Integer.MAX_VALUE for
   * minCodewordWidth.
   */
  public static int pointDistanceOrMax(ResultPoint a, ResultPoint b) {
    if (a != null && b != null) {
      return (int) Math.abs(a.c() - b.c());
    } else {
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Example: distances 180 for pair 0-4, 180 for pair 6-2, 170 for pair 1-5 and 190 for pair 7-3
   * give min(180, 180*17/18=170, 170, 190*17/18=179) = 170, with integer division after the
   * multiply.
   */
  public static int minCodewordWidth(ResultPoint[] p) {
    return Math.min(
        Math.min(pointDistanceOrMax(p[0], p[4]), pointDistanceOrMax(p[6], p[2]) * 17 / 18),
        Math.min(pointDistanceOrMax(p[1], p[5]), pointDistanceOrMax(p[7], p[3]) * 17 / 18));
  }

  /**
   * With the same distances as the minCodewordWidth example, the result is max(180, 170, 170, 179)
   * = 180.
   */
  public static int maxCodewordWidth(ResultPoint[] p) {
    return Math.max(
        Math.max(pointDistance(p[0], p[4]), pointDistance(p[6], p[2]) * 17 / 18),
        Math.max(pointDistance(p[1], p[5]), pointDistance(p[7], p[3]) * 17 / 18));
  }

}
