/*
 * Holds two native OCR algorithms behind a lazily created, double-checked singleton. Constructing
 * the engine runs EngineInitializer, which calls init with type 0 and so creates and initializes
 * both algorithms. isReady and recognize look algorithms up without creating them, so they report
 * not-ready or return null until init has run for that type. decodeImage decodes a still image
 * file through its own DecodeManager. The Context stored by init is read by FrameAnalyzer for dp
 * conversion.
 */
package scan;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.tms.scan.decode.flows.DecodeManager;
import com.valdanor.tms.scan.decode.ocr.AlgorithmResult;
import com.valdanor.tms.scan.decode.ocr.EfficacyAlgorithmNative;
import com.valdanor.tms.scan.decode.ocr.ImalgoAlgorithmNative;

import decode.DecodeResult;
import decode.ImageConverter;
import scanutil.NativeAlgorithm;
import scanutil.ScanLogger;

/**
 * Owns the native OCR algorithms. Loading the class loads tms_ocr; if that fails, the algorithms
 * are never ready.
 */
public class OcrEngine {

    /**
     * Type 0 is accepted only by initAlgorithms. getAlgorithm throws for it, so isReady(0) and
     * recognize(0) raise IllegalArgumentException.
     */
    private static final int OCR_ENGINE_TYPE_ALL = 0;
    private static final int OCR_ENGINE_TYPE_IMALGO = 1;
    private static final int OCR_ENGINE_TYPE_EFFICACY = 2;

    static {
        try {
            System.loadLibrary("tms_ocr");
            ScanLogger.info("Load tms_ocr.so succeed");
        } catch (UnsatisfiedLinkError e) {
            // Without the library the native algorithms stay not ready; the ZXing flow still decodes.
            ScanLogger.error("Load tms_ocr.so failed: " + e);
        }
    }

    /**
     * volatile makes the double-checked getInstance publish a fully constructed engine to other
     * threads.
     */
    public static volatile OcrEngine instance;
    public NativeAlgorithm ocrAlgorithm;
    public NativeAlgorithm efficacyAlgorithm;
    public Context context;

    public OcrEngine() {
        EngineInitializer.initEngine(this);
    }

    public static OcrEngine getInstance() {
        if (instance == null) {
            synchronized (OcrEngine.class) {
                if (instance == null) {
                    instance = new OcrEngine();
                }
            }
        }
        return instance;
    }

    public final void release() {

    }

    public static void releaseInstance(OcrEngine engineWait) {
        engineWait.release();
    }

    @Nullable
    public DecodeResult decodeImage(@NonNull String imagePath, @NonNull RectProvider rectProvider) {
        DecodeResult decodeResult = null;
        DecodeManager decodeManager = new DecodeManager(rectProvider.getIndices());
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap rotateB = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        if (rotateB != null) {
            // One int per pixel: a 3000x4000 image needs a 12,000,000-element array, about 48 MB,
            // on top of both bitmaps.
            int[] argb = new int[rotateB.getWidth() * rotateB.getHeight()];
            rotateB.getPixels(argb, 0, rotateB.getWidth(), 0, 0, rotateB.getWidth(), rotateB.getHeight());
            byte[] data = ImageConverter.argbToYuv420sp(argb, rotateB.getWidth(), rotateB.getHeight());
            decodeResult = decodeManager.decode(data, rotateB.getWidth(), rotateB.getHeight(), null);
        }
        return decodeResult;
    }

    /**
     * With isInit false, a missing algorithm stays missing and null is returned. With true, it is
     * created but not initialized.
     */
    public final NativeAlgorithm getAlgorithm(int type, boolean isInit) {
        NativeAlgorithm nativeAlgorithm;
        if (type == OCR_ENGINE_TYPE_IMALGO) {
            if (isInit && ocrAlgorithm == null) {
                ocrAlgorithm = new ImalgoAlgorithmNative();
            }
            nativeAlgorithm = ocrAlgorithm;
        } else if (type == OCR_ENGINE_TYPE_EFFICACY) {
            if (isInit && efficacyAlgorithm == null) {
                efficacyAlgorithm = new EfficacyAlgorithmNative();
            }
            nativeAlgorithm = efficacyAlgorithm;
        } else {
            throw new IllegalArgumentException("no support type =" + type);
        }
        return nativeAlgorithm;
    }

    public Context getContext() {
        return context;
    }

    public boolean init(Context context, int type, @Nullable String licensePath) {
        this.context = context;
        return initAlgorithms(context.getAssets(), type, licensePath);
    }

    public boolean isReady(int type) {
        NativeAlgorithm algorithmNative = getAlgorithm(type, false);
        return (algorithmNative != null && algorithmNative.isReady());
    }

    /**
     * Not-ready algorithms and empty or non-positive image parameters both return null instead of
     * calling native code.
     */
    public AlgorithmResult[] recognize(int type, byte[] image, int width, int height, int[] indice) {
        NativeAlgorithm algorithmNative = getAlgorithm(type, false);
        if (algorithmNative == null || !algorithmNative.isReady()) {
            ScanLogger.error(type + " tmsocr not init,just return null!");
            return null;
        }

        if (image == null || image.length <= 0 || width <= 0 || height <= 0) {
            ScanLogger.error(type + " pls check your params!");
            return null;
        }

        return algorithmNative.recognize(image, width, height, indice);
    }

    /**
     * synchronized keeps concurrent init calls from creating or initializing the same algorithm
     * twice.
     */
    public final synchronized boolean initAlgorithms(AssetManager assetManager, int type, String licensePath) {
        // current init success if all success

        if (type == OCR_ENGINE_TYPE_ALL) {
            if (ocrAlgorithm == null) {
                ocrAlgorithm = new ImalgoAlgorithmNative();
            }
            if (efficacyAlgorithm == null) {
                efficacyAlgorithm = new EfficacyAlgorithmNative();
            }
            // Both inits run on every type-0 call, even for algorithms already ready. Each result
            // is stored before the && so a failing first init does not skip the second.
            boolean ocrReady = ocrAlgorithm.init(assetManager, licensePath);
            boolean efficacyReady = efficacyAlgorithm.init(assetManager, licensePath);
            return ocrReady && efficacyReady;
        } else {
            NativeAlgorithm nativeAlgorithm = getAlgorithm(type, true);
            // For a single type, an already-ready algorithm is not initialized again.
            if (!nativeAlgorithm.isReady()) {
                return nativeAlgorithm.init(assetManager, licensePath);
            } else {
                return true;
            }
        }
    }
}
