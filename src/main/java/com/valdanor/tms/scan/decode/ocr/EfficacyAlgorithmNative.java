/*
 * Loads the Efficacy native recognizer and runs it on frames. init tries a non-empty component
 * directory first and falls back to packaged assets; either route needs six files (detector,
 * tracker and binarizer, each as tnnmodel and tnnproto) before nativeInit is called. Its handle is
 * stored and passed to every recognize call. Once ready is true, later init calls skip loading.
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

public class EfficacyAlgorithmNative implements NativeAlgorithm {

    /**
     * Set only by init and never cleared here, so the first success makes later init calls return
     * at once.
     */
    public boolean ready = false;
    /**
     * Passed to nativeInit to tell it which route is loading; init sets it before each attempt.
     */
    public boolean useComponent = true;
    /**
     * Zero until nativeInit has run; recognize passes it straight to native code.
     */
    public long nativeHandle;

    @Override
    public boolean init(AssetManager assetManager, @Nullable String componentDirPath) {
        if (!ready) {
            if (!TextUtils.isEmpty(componentDirPath)) {
                useComponent = true;
                ready = initFromComponent(assetManager, componentDirPath);
            }
            // Reached when no directory was given or the component load failed; useComponent is
            // switched to false before the asset attempt.
            if (!ready) {
                useComponent = false;
                ready = initFromAssets(assetManager, componentDirPath);
            }
        }
        ScanLogger.debug("efficacy useComponent:" + useComponent);
        return ready;
    }

    /**
     * Asset paths carry a tmsocr/ prefix that the component layout lacks. The &= chain does not
     * short-circuit, so every exists call runs even after one returns false.
     */
    public final boolean initFromAssets(AssetManager assetManager, String componentPath) {
        boolean assetFileExist;
        assetFileExist = AssetUtils.exists(assetManager,
                "tmsocr/efficacy/detector.tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/efficacy/detector.tnnproto");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/efficacy/tracker.tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/efficacy/tracker.tnnproto");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/efficacy/binarizer.tnnmodel");
        assetFileExist &= AssetUtils.exists(assetManager,
                "tmsocr/efficacy/binarizer.tnnproto");
        if (assetFileExist) {
            nativeHandle = nativeInit(useComponent, assetManager, componentPath + File.separator);
            ScanLogger.info("init efficacy with assets success!");
            return true;
        } else {
            ScanLogger.info("init efficacy with assets failed!");
            return false;
        }

    }

    public final boolean initFromComponent(AssetManager assetManager, String componentDirPath) {
        boolean initSuccess = false;
        if(componentDirPath != null){
            File dir = new File(componentDirPath);
            // The directory must exist, be a directory and list at least one entry before any
            // model file is checked.
            if (dir.exists() && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
                boolean fileExist;
                fileExist = ComponentUtils.exists(componentDirPath,
                        "efficacy/detector.tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "efficacy/detector.tnnproto");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "efficacy/tracker.tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "efficacy/tracker.tnnproto");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "efficacy/binarizer.tnnmodel");
                fileExist &= ComponentUtils.exists(componentDirPath,
                        "efficacy/binarizer.tnnproto");

                if (fileExist) {
                    // nativeInit gets the directory with a trailing separator, so /data/models
                    // becomes /data/models/.
                    nativeHandle = nativeInit(useComponent,assetManager, componentDirPath + File.separator);
                    ScanLogger.info("init efficacy with component success!");
                    initSuccess = true;
                } else {
                    ScanLogger.info("scan algorithm efficacy component file error:"+dir.getAbsolutePath());
                }
            }else{
                ScanLogger.info("scan algorithm component dir error:"+dir.getAbsolutePath());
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
        // The third native argument, declared as format, receives the buffer length; the native
        // method is synchronized, so calls on one instance run one at a time.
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
