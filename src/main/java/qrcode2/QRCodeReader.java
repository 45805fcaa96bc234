package qrcode2;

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
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode QR Codes in an image.
 */
public class QRCodeReader implements Reader {

	/**
	 * Shared empty array for the pure-image path, which runs no detector and so has no finder
	 * positions to report.
	 */
	public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

	public final Decoder decoder = new Decoder();

	/**
	 * Locates and decodes a QR code in an image.
	 *
	 * @return the decoded result
	 * @throws NotFoundException if a QR code cannot be found
	 * @throws FormatException if a QR code cannot be decoded
	 * @throws ChecksumException if error correction fails
	 */
	@Override
	public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
		return decode(image, null);
	}

	@Override
	public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
	throws NotFoundException, ChecksumException, FormatException {
		DecoderResult decoderResult;
		ResultPoint[] points;
		// Only the presence of PURE_BARCODE matters; its value is never read. It skips detection
		// and samples the image grid directly.
		if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
			BitMatrix bits = extractPureBits(image.a());
			decoderResult = decoder.decode(bits, hints);
			points = NO_POINTS;
		} else {
			DetectorResult detectorResult = new Detector(image.a()).detect(hints);
			decoderResult = decoder.decode(detectorResult.a(), hints);
			points = detectorResult.b();
		}

		// Let the decoder metadata correct the result points
		if (decoderResult.d() instanceof QRCodeDecoderMetaData) {
			((QRCodeDecoderMetaData) decoderResult.d()).applyMirroredCorrection(points);
		}

		Result result = new Result(decoderResult.h(), decoderResult.e(), points, BarcodeFormat.QR_CODE);
		List<byte[]> byteSegments = decoderResult.a();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}
		String ecLevel = decoderResult.b();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		// Structured append sequence and parity are added only when this flag holds; otherwise
		// neither key is set.
		if (decoderResult.i()) {
			// Structured append
			result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.g());
			result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.f());
		}
		return result;
	}

	@Override
	public void reset() {
		// do nothing
	}

	/**
	 * This method detects a code in a "pure" image -- that is, pure monochrome image
	 * which contains only an unrotated, unskewed, image of a code, with some white border
	 * around it. This is a specialized method that works exceptionally fast in this special
	 * case.
	 *
	 * @see #decode(BinaryBitmap,java.util.Map)
	 *
	 * @param image The image to be decoded.
	 * @return BitMatrix containing only the code
	 * @throws NotFoundException If the image does not look like a "pure" image
	 */
	public static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

		int[] leftTopBlack = image.i();
		int[] rightBottomBlack = image.e();
		// If either corner is missing, there is no code region to sample.
		if (leftTopBlack == null || rightBottomBlack == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		float moduleSize = computeModuleSize(leftTopBlack, image);
		int answer;

		int top = leftTopBlack[1];
		int bottom = rightBottomBlack[1];
		int left = leftTopBlack[0];
		int right = rightBottomBlack[0];
		if (left >= right || top >= bottom) {
			throw NotFoundException.getNotFoundInstance();
		}
		if (bottom - top != right - left) {
			// Special case, where bottom-right module wasn't black so we found something else in the last row
			// Assume it's a square, so use height as the width
			right = left + (bottom - top);
			// The widened right edge must still lie inside the image width, or sampling would read
			// past it.
			if (right >= image.j()) {
				throw NotFoundException.getNotFoundInstance();
			}
		}

		// Module count per side. For example, a 210-pixel span with moduleSize 10 gives 21.
		answer = Math.round((right - left + 1) / moduleSize);
		int answer2 = Math.round((bottom - top + 1) / moduleSize);
		if (answer <= 0 || answer2 <= 0) {
			throw NotFoundException.getNotFoundInstance();
		}
		// A pure code must have the same module count in both directions.
		if (answer2 != answer) {
			throw NotFoundException.getNotFoundInstance();
		}
		// Move the sampling start half a module inwards, towards the module centres
		int secondSizeAt1 = (int) (moduleSize / 2.0f);

		int left1 = left + secondSizeAt1;
		int top1 = top + secondSizeAt1;

		// Pull back if the last sampled column or row would fall outside the code
		int nudgedTooFarRight = left1 + (int) ((answer - 1) * moduleSize) - right;
		// The last sample may be pulled back by at most half a module; more than that means the
		// size estimate does not fit the region.
		if (nudgedTooFarRight > 0) {
			if (nudgedTooFarRight > secondSizeAt1) {
				throw NotFoundException.getNotFoundInstance();
			}
			left1 -= nudgedTooFarRight;
		}
		int nudgedTooFarDown = top1 + (int) ((answer2 - 1) * moduleSize) - bottom;
		if (nudgedTooFarDown > 0) {
			if (nudgedTooFarDown > secondSizeAt1) {
				throw NotFoundException.getNotFoundInstance();
			}
			top1 -= nudgedTooFarDown;
		}

		// Sample one pixel per module
		BitMatrix bits = new BitMatrix(answer, answer2);
		for (int y = 0; y < answer2; y++) {
			int iOffset = top1 + (int) (y * moduleSize);
			for (int x = 0; x < answer; x++) {
				if (image.d(left1 + (int) (x * moduleSize), iOffset)) {
					bits.l(x, y);
				}
			}
		}

		return bits;
	}

	/**
	 * Walks down the diagonal from leftTopBlack and stops at the fifth colour change. A corner
	 * finder pattern runs dark 1, light 1, dark 3, light 1, dark 1 modules, so the distance
	 * covered is 7 modules.
	 */
	public static float computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
		int height = image.g();
		int width = image.j();
		int x = leftTopBlack[0];
		int y = leftTopBlack[1];
		boolean inBlack = true;
		int transitions = 0;
		while (x < width && y < height) {
			if (inBlack != image.d(x, y)) {
				if (++transitions == 5) {
					break;
				}
				inBlack = !inBlack;
			}
			x++;
			y++;
		}
		// Reaching an edge before the fifth change means no finder pattern lies along the
		// diagonal.
		if (x == width || y == height) {
			throw NotFoundException.getNotFoundInstance();
		}
		// For example, 70 pixels across 7 modules gives 10.0.
		return (x - leftTopBlack[0]) / 7.0f;
	}
}
