/*
 * Loads the Imalgo native recognizer and runs it on frames. Loading prefers a non-empty component
 * directory and falls back to packaged assets; each route needs seven files, a recognition
 * tnnmodel, tnnproto and keys.txt plus tnnmodel and tnnproto for roi_detection and textboxpp,
 * before nativeInit is called and its handle kept for recognize. The component route looks under
 * imalgo/ inside the given directory, the asset route under tmsocr/imalgo/.
 */
package com.valdanor.tms.scan.decode.ocr;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import scanutil.AssetUtils;
import scanutil.ComponentUtils;
import scanutil.NativeAlgorithm;
import scanutil.ScanLogger;

import java.io.File;

public class ImalgoAlgorithmNative implements NativeAlgorithm {
    /**
     * Once true, init skips both load routes and just reports true.
     */
    public boolean ready = false;
    public boolean useComponent = true;
    /**
     * Holds the value nativeInit returned; it stays 0 while no file check has passed.
     */
    public long nativeHandle;

    @Override
    public boolean init(AssetManager assetManager, @Nullable String componentDirPath) {

        // The component load runs only for a non-empty path and sets useComponent true first; if
        // it fails, useComponent turns false and assets are tried, so the flag names the route
        // last attempted.
        if (!ready) {
            if (!TextUtils.isEmpty(componentDirPath)) {
                useComponent = true;
                ready = initFromComponent(assetManager, componentDirPath);
            }
            if (!ready) {
                useComponent = false;
                ready = initFromAssets(assetManager, componentDirPath);
            }
        }
        ScanLogger.debug("imalgo useComponent:" + useComponent);
        return ready;
    }

    /**
     * All seven exists calls run because &= on booleans does not short-circuit; one missing file
     * makes the result false and skips nativeInit, leaving nativeHandle unchanged.
     */
    public final boolean initFromAssets(AssetManager assetManager, String componentDirPath) {
        boolean assetFileExist;
        assetFileExist = AssetUtils.exists(assetManager,
                "tmsocr/imalgo/ocr_recognition/tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/ocr_recognition/tnnproto");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/ocr_recognition/keys.txt");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/roi_detection/tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/roi_detection/tnnproto");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/textboxpp/tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/imalgo/textboxpp/tnnproto");

        if (assetFileExist) {
            // useComponent is false here when reached through init.
            nativeHandle = nativeInit(useComponent,assetManager, componentDirPath + File.separator);
            ScanLogger.info("init imalgo with assets success!");
            return true;
        } else {
            ScanLogger.info("init imalgo with assets failed beacuse assets!");
            return false;
        }
    }

    public final boolean initFromComponent(AssetManager assetManager, String componentDirPath) {
        boolean initSuccess = false;
        if(componentDirPath != null) {
            File dir = new File(componentDirPath);
            // An empty or missing directory is rejected before any file check, with a log line
            // that, unlike Efficacy's, omits the path.
            if (dir.exists() && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
                boolean fileExist;
                fileExist = ComponentUtils.exists(componentDirPath,
                        "imalgo/ocr_recognition/tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/ocr_recognition/tnnproto");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/ocr_recognition/keys.txt");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/roi_detection/tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/roi_detection/tnnproto");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/textboxpp/tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "imalgo/textboxpp/tnnproto");

                // Only after every file is found is nativeInit called, with the directory plus a
                // trailing separator.
                if (fileExist) {
                    nativeHandle = nativeInit(useComponent,assetManager, componentDirPath + File.separator);
                    ScanLogger.info("init imalgo with component success!");
                    initSuccess = true;
                } else {
                    ScanLogger.info("scan algorithm imalog component file error!");
                }

            } else {
                ScanLogger.info("scan algorithm component dir error!");
            }
        }else{
            ScanLogger.info("scan algorithm component dir is null!");
        }
        return initSuccess;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public AlgorithmResult[] recognize(byte[] data, int width, int height, int[] formatIds) {
        // data.length goes into the parameter declared as format; nativeRecognizeBarcode is
        // synchronized, so concurrent recognize calls on one instance run one at a time.
        return nativeRecognizeBarcode(nativeHandle, data, data.length, width, height, formatIds);
    }

    private native long nativeInit(boolean useComponent, AssetManager assetManager, String path);

    private synchronized native AlgorithmResult[] nativeRecognizeBarcode(long nativeHandle,
                                                                         byte[] data,
                                                                         long format,
                                                                         int width,
                                                                         int height,
                                                                         int[] formatIds);
}
