/*
 * Reads an Aztec code from a binarized image. It first runs detection and decoding on the image as
 * given, and if that fails it runs them again on the mirrored image. On success it hands the
 * corner points to any point callback given in the hints. It then builds a Result and adds the
 * byte segments and error-correction level when the decoder supplies them. The reader keeps no
 * state between calls.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.decoder.Decoder;

import barcode.DecoderResult;
import detector.AztecDetector;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

  /**
   * Locates and decodes an Aztec code in an image.
   *
   * @return a Result representing the content encoded by the Aztec code
   * @throws NotFoundException if an Aztec code cannot be found
   * @throws FormatException if an Aztec code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, FormatException {

    // Both attempts share one detector, so the black matrix is computed once and used for the
    // normal pass and the mirrored pass.
    AztecDetector detector = new AztecDetector(image.getBlackMatrix());
    AztecDetectorResult detectorResult;
    NotFoundException notFoundException = null;
    FormatException formatException = null;
    DecoderResult decoderResult = null;
    ResultPoint[] points = null;
    try {
      // Passing false detects the symbol as it appears. If detection succeeds but decoding throws,
      // points already holds this pass's corners, and the mirrored pass overwrites them.
      detectorResult = detector.detect(false);
      points = detectorResult.getPoints();
      decoderResult = new Decoder().decode(detectorResult);
    } catch (NotFoundException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }

    // Retry with the mirrored image when the first attempt failed
    if (null == decoderResult) {
      // If the mirrored pass also fails, the exception from the first pass is thrown in preference
      // to the mirrored one, with NotFoundException checked before FormatException. The mirrored
      // pass's own exception is thrown only when the first pass recorded neither.
      try {
        detectorResult = detector.detect(true);
        points = detectorResult.getPoints();
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        if (notFoundException != null) {
          throw notFoundException;
        }
        if (formatException != null) {
          throw formatException;
        }
        throw e;
      }
    }

    // The callback is reached only when hints is non-null and maps NEED_RESULT_POINT_CALLBACK to a
    // callback. It gets each corner point in array order.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    // The result is stamped with the current wall-clock time. The raw bytes and bit count come
    // straight from the decoder result.
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(),
        points, BarcodeFormat.AZTEC, System.currentTimeMillis());

    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    return decode(image, null);
  }


  /**
   * Decoding keeps no state across calls, so reset has nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }
}
