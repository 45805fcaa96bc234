/*
 * Turns camera frames into NV21 bytes, crops them around the provider's rectangle plus a 10 dp
 * margin, and decodes them with a DecodeManager built from the provider's indices. A result
 * carrying barcode text or OCR text is passed to ResultCallback. The callback's boolean return
 * becomes the analyzing flag, which gates every later frame. Each frame is closed whether or not
 * it was decoded.
 */
package scan;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.valdanor.tms.scan.decode.flows.DecodeManager;

import decode.DecodeResult;
import decode.ImageConverter;
import scanutil.ScanLogger;
import display.DisplayUtils;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.List;

public class FrameAnalyzer implements ImageAnalysis.Analyzer, DecodeManager.PointsCallback {
    public RectProvider rectProvider;
    public DecodeManager decodeManager;
    public ResultCallback resultCallback;
    /**
     * Once the callback returns false, later frames are only closed; nothing in this class sets
     * the flag back to true.
     */
    public boolean analyzing = true;

    public FrameAnalyzer(@NonNull RectProvider rectProvider, @NonNull ResultCallback resultCallback) {
        this.rectProvider = rectProvider;
        this.resultCallback = resultCallback;
        decodeManager = new DecodeManager(rectProvider.getIndices());
    }

    /**
     * Builds NV21: the full Y plane followed by interleaved V,U bytes at quarter resolution. For
     * 640x480, ySize is 307200 and uvSize is 76800, so the array holds 460800 bytes.
     */
    public static byte[] yuvToNv21(ImageProxy image) {
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        int yRowStride = image.getPlanes()[0].getRowStride();
        int ySize = image.getWidth() * image.getHeight();
        int uvSize = image.getWidth() * image.getHeight() / 4;

        byte[] nv21 = new byte[ySize + uvSize * 2];

        int outPos = 0;
        // When rows carry no padding, the Y plane is copied in one bulk read. Otherwise it is
        // copied row by row, skipping the stride padding; yPos starts one stride below zero so the
        // first row reads from 0.
        if (yRowStride == image.getWidth()) {
            yBuffer.get(nv21, 0, ySize);
            outPos += ySize;
        } else {
            int yPos = 0 - yRowStride;
            for (; outPos < ySize; outPos += image.getWidth()) {
                yPos += yRowStride;
                yBuffer.position(yPos);
                yBuffer.get(nv21, outPos, image.getWidth());
            }
        }

        // Add the u and v bytes to nv21
        int uvRowStride = image.getPlanes()[2].getRowStride();
        int vPixelStride = image.getPlanes()[2].getPixelStride();

        // If V's second byte aliases U's first, the chroma is already stored as V,U,V,U. The check
        // writes the inverted byte through V and reads it back through U. If the alias is
        // confirmed, copying one V byte and then the whole U buffer yields the NV21 chroma
        // directly. A read-only buffer falls through to the per-pixel path.
        if (uvRowStride == image.getWidth() && vPixelStride == 2 && uBuffer.get(0) == vBuffer.get(1)) {
            // maybe V an U planes overlap as per NV21, which means vBuffer[1] is alias of uBuffer[0]
            byte savePixel = vBuffer.get(1);
            byte testPixel = (byte) (savePixel ^ (byte) 0xFF);
            try {
                vBuffer.put(1, testPixel);
                if (uBuffer.get(0) == testPixel) {
                    vBuffer.put(1, savePixel);
                    vBuffer.position(0);
                    uBuffer.position(0);
                    vBuffer.get(nv21, ySize, 1);
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining());
                    return nv21;
                }
            } catch (ReadOnlyBufferException ignored) {
            }
            // reset
            vBuffer.put(1, savePixel);
        }

        // Generic path: one offset taken from the V plane's strides indexes both planes. For
        // example, pixel stride 2 and row stride 640 put row 1, col 3 at 3*2+640 = 646. V is
        // written before U at each step.
        for (int row = 0; row < image.getHeight() / 2; row++) {
            for (int col = 0; col < image.getWidth() / 2; col++) {
                int u = col * vPixelStride + row * uvRowStride;
                nv21[outPos++] = vBuffer.get(u);
                nv21[outPos++] = uBuffer.get(u);
            }
        }

        return nv21;
    }

    /**
     * Converts the frame to NV21 and decodes it while analyzing is enabled.
     */
    @Override
    public void analyze(@NonNull ImageProxy image) {
        if (analyzing) {
            try {
                byte[] yuvBytes = yuvToNv21(image);

                DecodeResult decodeResult = decodeFrame(yuvBytes, image.getWidth(), image.getHeight());
                // Results without either barcode or OCR text are dropped without consulting the
                // callback, so they cannot change the analyzing flag.
                if (decodeResult != null && (!TextUtils.isEmpty(decodeResult.text) || !TextUtils.isEmpty(decodeResult.ocrText))) {
                    analyzing = resultCallback.onResult(decodeResult);
                }
            } catch (Throwable e) {
                ScanLogger.error("analyze exception:" + e.toString());
            }
        }

        // must close
        image.close();
    }

    @Nullable
    public final DecodeResult decodeFrame(byte[] yuvBytes, int frameWidth, int frameHeight) {
        DecodeResult decodeResult = null;
        long startTime = System.currentTimeMillis();

        int width = frameWidth;
        int height = frameHeight;
        byte[] frameBytes = yuvBytes;
        Rect rect = rectProvider.getRect();

        // crop frameBytes
        if (rect != null) {
            int margin = DisplayUtils.dp2PxInt(OcrEngine.getInstance().getContext(), 10.0F);
            int cropHeight = Math.min(frameWidth, rect.height() + margin * 2);
            int cropWidth = Math.min(frameHeight, rect.width() + margin * 2);
            int leftMargin = cropWidth == frameHeight ? (frameHeight - rect.width()) / 2 : margin;
            int topMargin = cropHeight == frameWidth ? (frameWidth - rect.height()) / 2 : margin;
            // crop 转为逆时针旋转 top:frameWidth & left: frameHeight
            frameBytes = ImageConverter.cropYuv(yuvBytes, frameWidth, frameHeight, rect.top - topMargin, rect.left - leftMargin, cropHeight, cropWidth);
            // Dimensions are rounded down to a multiple of 4, for example 362 becomes 360, and are
            // swapped to match the rotated crop.
            width = cropHeight / 4 * 4;
            height = cropWidth / 4 * 4;
        }

        try {
            decodeResult = decodeManager.decode(frameBytes, width, height, this);
        } catch (Throwable e) {
            ScanLogger.error(e.toString());
        }

        ScanLogger.info("time_record:decode cost:" + (System.currentTimeMillis() - startTime));
        return decodeResult;
    }

    /**
     * Detected points are ignored; only the decode result is used.
     */
    @Override
    public void onPointsDetected(List<float[]> points) {
        // nothing to do
    }
}
