package qrcode2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * This object renders a QR Code as a BitMatrix.
 */
public final class QRCodeWriter {

    // Default quiet zone size, in modules.
    private static final int QUIET_ZONE_SIZE = 4;

    /**
     * <p>Encode the given contents into a QR Code data matrix.</p>
     *
     * @param contents The contents to encode in the QR code
     * @param format The barcode format to generate, only QR_CODE is supported
     * @param width The preferred width in pixels
     * @param height The preferred height in pixels
     * @param hints A map of encoding hints to optional values.
     *        'ERROR_CORRECTION' sets the error correction level,
     *        'MARGIN' sets the quiet zone size
     * @return the rendered code
     */
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType,?> hints) throws WriterException {

        if (contents.isEmpty()) {
           throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
           throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        // Zero is accepted; the output is then grown to the code's own size plus its quiet zone.
        if (width < 0 || height < 0) {
           throw new IllegalArgumentException(
             "Requested dimensions are too small: " + width + 'x' + height);
        }

        QRCode code;

        ErrorCorrectionLevel correctionLevel = ErrorCorrectionLevel.L;
        int quietZone = QUIET_ZONE_SIZE;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint's toString must name an ErrorCorrectionLevel constant, such as "M"; any
                // other text makes valueOf throw IllegalArgumentException.
                correctionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A non-numeric margin makes parseInt throw NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        code = Encoder.encode(contents, correctionLevel, hints);
        return renderResult(code, width, height, quietZone);
     }

    // The input matrix uses 1 for dark modules; each one is scaled up into the output
    public static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input;
        input = code.getMatrix();
        // A null matrix cannot be rendered.
        if (input == null) {
           throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The quiet zone is counted on both sides.
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // Whole-pixel scale per module. For example, 21 modules plus 8 gives 29; a width of 100
        // gives 3, and the left padding is (100 - 63) / 2 = 18.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // indicate where image begins
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        // The output is never smaller than the requested size; any leftover pixels stay white.
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
           // Write the contents of this row of the barcode
           for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
              if (input.get(inputX, inputY) == 1) {
                 output.setRegion(outputX, outputY, multiple, multiple);
              }
           }
        }

        return output;
     }
}
