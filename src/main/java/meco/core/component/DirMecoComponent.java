/*
 * Represents a component directory that has already been extracted and arranged, and answers path,
 * hash, size and asset-validity queries about it. The config is read lazily from config.json on
 * the first getConfig call and cached, and an empty default config replaces it when reading or
 * parsing fails. The APK file name comes from that config, so most methods read the config first.
 * The full APK hash is cached in apkMd5, while the quick hashes are recomputed on every call.
 * Locating the APK may, behind an experiment flag, create a soft link to SystemWebView.apk when
 * the configured file is missing.
 */
package meco.core.component;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.FileMd5Util;
import util.FileUtils;
import util.QuickMd5Util;
import util.SparseArrayUtil;

import paths.MecoUtils;

import app.component.MecoRuntime;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import abtest.ExperimentConfig;
import meco.logger.MLog;
import meco.statistic.idkey.impl.ComponentVerifyReport;

/**
 * 目录组件，表示一个已经解压过，并且结构已经整理好的目录
 * <p>
 * Component used to present a dir with good structure
 * <p>
 * 目录中包含组件配置文件 {@linkplain DirMecoComponent#CONFIG config.json}、
 * 配置中指定名称的 APK，以及（如果存在）assets 目录和 JNI 库目录
 */
public class DirMecoComponent extends MecoComponent {

    private static final String TAG = "Meco.DirMecoComponent";

    /** 软链接 fallback 的实验开关 */
    public static final String AB_FALLBACK_SOFT_LINK = "ab_fallback_soft_link";
    /** 配置文件文件名 */
    public static final String CONFIG = "config.json";
    /**
     * Passed to every quick hash in this class; isAssetValid compares its result with hashes held
     * in the config, so those stored values only match if they were computed with the same
     * setting.
     */
    public static final int QUICK_MD5_BUFFER_SIZE = 50;

    /** 组件所在的文件夹路径 */
    @Nullable
    private String srcPath;
    /** 组件配置 */
    @Nullable
    private MecoComponentConfig config;
    /** apk md5 */
    @Nullable
    private String apkMd5;
    /** 是否已经读取配置文件 */
    private boolean hasReadConfig;

    /**
     * Only stores the path; nothing on disk is read until a method needs the config.
     */
    public DirMecoComponent(@NonNull String srcPath) {
        this.srcPath = srcPath;
    }

    @NonNull
    @Override
    public String getApkFilePath() {
        // Unlike getApkFile, this path lookup never triggers the soft-link fallback.
        String realPluginName = getConfig().getRealPluginName();
        return MecoUtils.getApkPath(srcPath, realPluginName);
    }

    @NonNull
    @Override
    public String getJniLibsPath() {
        return MecoUtils.getJniLibsDir(srcPath);
    }

    @NonNull
    @Override
    public String getAssetsPath() {
        return MecoUtils.getAssetsDir(srcPath);
    }

    @NonNull
    @Override
    public String getSrcDirPath() {
        return srcPath;
    }

    @NonNull
    @Override
    public String getApkMd5() {
        // The result is cached even when it is the empty string from a failed read, so a failure
        // is not retried on later calls.
        if (apkMd5 != null) {
            return apkMd5;
        }

        MecoComponentConfig currentConfig = getConfig();
        if (currentConfig == null) {
            apkMd5 = "";
            return apkMd5;
        }

        // getApkFile may create the SystemWebViewApk soft link as a side effect before the file is
        // hashed.
        File apkFile = getApkFile();
        try {
            long timeStart = System.currentTimeMillis();
            apkMd5 = FileMd5Util.md5(apkFile);
            MLog.i(TAG, "getApkMd5: timecost %d", System.currentTimeMillis() - timeStart);
        } catch (IOException e) {
            MLog.e(TAG, "getApkMd5: read apk md5 failed", e);
            apkMd5 = "";
        }
        return apkMd5;
    }

    @NonNull
    @Override
    public String getApkMd5Quick() {
        try {
            // Not cached, unlike getApkMd5; each call hashes the file again and returns "" on an
            // I/O error.
            return QuickMd5Util.quickMd5(getApkFile(), QUICK_MD5_BUFFER_SIZE);
        } catch (IOException e) {
            MLog.e(TAG, "getApkMd5Quick: get quick md5 failed", e);
        }
        return "";
    }

    @Override
    public long getApkSize() {
        File apkFile = getApkFile();
        // A missing APK reports size 0 instead of throwing.
        if (!apkFile.exists()) {
            return 0;
        }

        return apkFile.length();
    }

    @NonNull
    @Override
    public MecoComponentConfig getConfig() {
        if (config == null) {
            // readConfig marks the config as read even when it fails, so after a failure the empty
            // default stored here is what every later call returns.
            readConfig();
            if (config == null) {
                config = new MecoComponentConfig();
            }
        }
        return config;
    }

    @NonNull
    @Override
    public String getJniLibMd5Quick(@Nullable MecoComponentConfig.JniLibBean libBean) {
        if (libBean == null) {
            // A null bean is treated as a caller error, while a missing library file below yields
            // "".
            throw new IllegalArgumentException("libBean can not be NULL");
        }

        File libFile = new File(MecoUtils.getJniLibsDir(srcPath), libBean.getLibName());
        // This is logged before the existence check; for a missing file File.lastModified gives 0.
        MLog.i(TAG, "getJniLibMd5Quick: lib name: %s, last modified time: %d", libBean.getLibName(), libFile.lastModified());
        if (!libFile.exists()) {
            return "";
        }
        try {
            return QuickMd5Util.quickMd5(libFile, QUICK_MD5_BUFFER_SIZE);
        } catch (IOException e) {
            MLog.e(TAG, "getJniLibMd5Quick: simple md5 failed", e);
        }
        return "";
    }

    @Override
    public boolean isAssetValid(@Nullable String assetName) {
        // Checks run in order: empty or null name, missing file, then quick-hash comparison with
        // the value recorded in the config.
        if (TextUtils.isEmpty(assetName)) {
            return false;
        }

        File assetFile = new File(getAssetsPath(), assetName);
        if (!assetFile.exists()) {
            return false;
        }

        boolean md5Match;
        try {
            md5Match = TextUtils.equals(
              getConfig().getAssetQuickMd5(assetName),
              QuickMd5Util.quickMd5(assetFile, QUICK_MD5_BUFFER_SIZE));
        } catch (IOException e) {
            MLog.e(TAG, "get asset md5: simple md5 failed", e);
            return false;
        }
        if (!md5Match) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isComponentExist() {
        return new File(srcPath).exists();
    }

    @NonNull
    private File getApkFile() {
        String realPluginName = getConfig().getRealPluginName();
        File apk = new File(srcPath, realPluginName);

        /*
         * 如果是 webapk 路径，但是不存在，则用 apk
         */
        if (TextUtils.equals(realPluginName, "SystemWebViewApk") && !apk.exists()) {
            ExperimentConfig experimentConfig = MecoRuntime.getInstance().getExperimentConfig();
            if (experimentConfig != null) {
                boolean useSoftLink = Boolean.parseBoolean(experimentConfig.getValue(AB_FALLBACK_SOFT_LINK, "true"));
                if (useSoftLink) {
                    /* 使用 fallback 方案 */
                    File webViewApk = new File(srcPath, "SystemWebView.apk");
                    if (webViewApk.exists()) {
                        /* 通过软链接的方式使用 SystemWebView.apk */
                        boolean success = FileUtils.createSoftLink(webViewApk, apk);
                        if (success) {
                            /* 软链接创建成功，是一个 fallback */
                            ComponentVerifyReport.fallbackSoftLink();
                        }
                    }
                }
            }
        }

        // A failed link is not reported, and the same path is returned either way, so getApkSize
        // may then give 0.
        return apk;
    }

    /**
     * The lock together with hasReadConfig makes the file read at most once per instance; setting
     * the flag in finally means an exception still counts as read and leaves config null for
     * getConfig to replace.
     */
    private synchronized void readConfig() {
        if (hasReadConfig) {
            return;
        }
        try {
            MLog.i(TAG, "readConfig: parse config by json");
            String configStr = FileUtils.readFileToString(new File(srcPath, DirMecoComponent.CONFIG), Charset.defaultCharset());
            config = MecoComponentConfig.fromStringByJSON(configStr);
            if (config == null) {
                /*
                 * manually fix config string
                 */
                MLog.i(TAG, "readConfig: parse config by json fail, try again");
                // If this second parse also yields null, config stays null.
                config = MecoComponentConfig.fromStringByJSON(fixConfigString(configStr));
            }
        } catch (Exception e) {
            MLog.e(TAG, "readConfig: read config failed", e);
        } finally {
            hasReadConfig = true;
        }
        MLog.i(TAG, "readConfig: success %s", SparseArrayUtil.describe(config));
    }

    @NonNull
    private String fixConfigString(@NonNull String str) {
        // A fixed prefix is prepended to the raw text before the retry parse.
        final String repair = "{\"plu";
        return repair + str;
    }
}
