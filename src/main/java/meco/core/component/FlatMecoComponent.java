/*
 * Builds a component in a flat destination directory by copying files from a source directory as
 * its config.json directs, then forwards every overridden query to the inner mecoComponent. The
 * copying constructor copies the config first, reads it back through a temporary DirMecoComponent
 * on the destination, and copies the APK under its real name plus each listed JNI library and
 * asset that exists. It then extracts native libraries from the first APK found in the
 * destination. On a copy failure it may report the exception, filtered by known messages under an
 * experiment flag, and falls back to a DummyMecoComponent. The FileResource-only constructor wraps
 * the resource's directory in place without copying.
 */
package meco.core.component;

import app.soltara.FileResource;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meco.support.AbConfigUtil;
import util.FileUtils;
import meco.support.MecoClassLoaderFactory;
import paths.MecoUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import abtest.ExperimentConfig;
import meco.logger.MLog;
import meco.statistic.idkey.impl.MecoCompUpdateReport;

/**
 * 扁平组件，表示一个被打平的目录
 * <p>
 * Component used to represent a flatten directory<br>
 */
public class FlatMecoComponent extends MecoComponent {
    private static final String CONFIG_FILE = "config.json";
    private static final String TAG = "Meco.FlatMecoComponent";
    /** 对应的打平组件所在的目录 */
    @NonNull
    private MecoComponent mecoComponent;

    public FlatMecoComponent(@NonNull FileResource file, @NonNull String destDirPath) {
        // Uses the resource file's absolute path as the source and its headers as extra data, so
        // all the copying logic of the three-argument constructor applies.
        this(file.getFile().getAbsolutePath(), destDirPath, file.getHeaders());
    }

    /**
     * 对无法拷贝文件异常的过滤，比如空间不足等
     */
    private static final HashSet<String> ignoredExceptions = new HashSet<>(Arrays.asList(
            "File name too long",
            "No space left on device",
            "pwrite64 failed: ENOSPC (No space left on device)",
            "source or dest path is null"
    ));

    /**
     * A null or empty message never matches. The entry "source or dest path is null" is the exact
     * message thrown by copyCompByConfig, so that case can also be suppressed.
     */
    private boolean checkIgnoredException(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        for (String exception : ignoredExceptions) {
            // The test is whether the message contains a listed entry, so a message with a path
            // prefix before a known error text, for example "No space left on device", matches.
            if (message.contains(exception)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 使用配置拷贝组件文件
     */
    private void copyCompByConfig(@Nullable final String srcPath, @Nullable final String destPath) throws IOException {
        if (srcPath == null || destPath == null) {
            // With the ignore flag on, this message matches the ignored set, so it is only logged
            // and not reported.
            throw new IOException("source or dest path is null");
        }
        // copy config file
        FileUtils.copyFile(new File(srcPath, CONFIG_FILE), new File(destPath, CONFIG_FILE));

        // The temporary component reads its config from the destination, which is why config.json
        // must be copied first; otherwise it would read an empty default config.
        DirMecoComponent temp = new DirMecoComponent(destPath);
        // copy plugin apk
        FileUtils.copyFile(
                new File(srcPath, temp.getConfig().getPluginName()),
                new File(destPath, temp.getConfig().getRealPluginName())
                );
        MLog.i(TAG, "copyCompByConfig: copy apk name: %s", temp.getConfig().getRealPluginName());

        // copy lib folder
        FileUtils.ensureDir(new File(MecoUtils.getJniLibsDir(destPath)));
        List<MecoComponentConfig.JniLibBean> libs =  temp.getConfig().getJniLib();
        if (libs != null) {
            for (MecoComponentConfig.JniLibBean jniLibBean : libs) {
                File libFile = new File(MecoUtils.getJniLibsDir(srcPath), jniLibBean.getLibName());
                File targetLibFile = new File(MecoUtils.getJniLibsDir(destPath), jniLibBean.getLibName());
                // Libraries listed in the config but missing from the source are skipped silently;
                // assets below are handled the same way.
                if (libFile.exists()) {
                    FileUtils.copyFile(libFile, targetLibFile);
                }
            }
        }
        // copy assets folder
        List<MecoComponentConfig.AssetBean> assets = temp.getConfig().getAssets();
        if (assets != null) {
            for (MecoComponentConfig.AssetBean assetBean : assets) {
                File assetFile = new File(MecoUtils.getAssetsDir(srcPath), assetBean.getAssetName());
                File targetAssetFile = new File(MecoUtils.getAssetsDir(destPath), assetBean.getAssetName());
                if (assetFile.exists()) {
                    FileUtils.copyFile(assetFile, targetAssetFile);
                }
            }
        }
    }

    /**
     * 构造函数，用于将文件拷贝为扁平结构
     * @param srcPath 拷贝的源路径
     * @param destPath 拷贝的目标路径
     * @param headers 组件附加数据
     */
    public FlatMecoComponent(@NonNull String srcPath, @NonNull String destPath, @Nullable Map<String, String> headers) {
        try {
            long startTime = System.currentTimeMillis();
            copyCompByConfig(srcPath, destPath);
            // The copy time is recorded only when the copy succeeds.
            MecoCompUpdateReport.tackMecoUpdateTimeCost(System.currentTimeMillis() - startTime, "flat_copy_comp");
        } catch (Exception e) {
            MLog.e(TAG, "copy meco file from %s to %s failed", srcPath, destPath);
            MLog.e(TAG, "FlatMecoComponent: copy fail, exception: ", e);
            ExperimentConfig abConfig = AbConfigUtil.getAbConfig();
            // The flag defaults to false; when it is off, every exception is reported, and when
            // abConfig is null nothing is reported at all.
            if (abConfig != null && abConfig.isFlowControl("ab_meco_ignore_known_exception_6480", false)) {
                String message = e.getMessage();
                boolean ignore = checkIgnoredException(message);
                if (ignore) {
                    MLog.i(TAG, "FlatMecoComponent: not report exception: %s", message);
                } else {
                    AbConfigUtil.getAbConfig().reportException(e);
                }
            } else if (abConfig != null) {
                AbConfigUtil.getAbConfig().reportException(e);
            }
            // Returning here skips native library extraction, and the headers are not attached to
            // the dummy component.
            mecoComponent = new DummyMecoComponent();
            return;
        }
        File[] apks = new File(destPath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                // Accepts only direct children whose parent path string equals destPath and whose
                // names end with the APK extension.
                return file.getAbsolutePath().equals(destPath) && s.endsWith(MecoComponentConfig.getApkExtension());
            }
        });
        long timecost = System.currentTimeMillis();
        // Only the first entry is used, and File.listFiles gives no guaranteed order; it returns
        // null if the directory cannot be listed.
        if (apks != null && apks.length > 0) {
            MLog.i(TAG, "apk list %s", Arrays.toString(apks));
            MecoClassLoaderFactory.copySoLibs(apks[0].getAbsolutePath(), MecoUtils.getJniLibsDir(destPath));
        }
        // This time is recorded even when no APK was found.
        MecoCompUpdateReport.tackMecoUpdateTimeCost(System.currentTimeMillis() - timecost, "flat_copy_so_libs");
        MLog.i(TAG, "meco component copy finish, destDir: %s", destPath);
        // A new component rereads the config from the destination rather than reusing the
        // temporary one.
        mecoComponent = new DirMecoComponent(destPath);
        mecoComponent.setCompExtraData(headers);
    }

    /**
     * 通过文件构建扁平目录组件
     * @param file 组件文件资源
     */
    public FlatMecoComponent(FileResource file) {
        mecoComponent = new DirMecoComponent(file.getFile().getPath());
        MLog.i(TAG, "vita dir path:" + mecoComponent.getSrcDirPath());
        // Libraries are always extracted from the fixed name SystemWebView.apk, whatever plugin
        // name the config gives, into the directory's own JNI folder.
        MecoClassLoaderFactory.copySoLibs(new File(mecoComponent.getSrcDirPath(), "SystemWebView.apk").getPath(), mecoComponent.getJniLibsPath());
        mecoComponent.setCompExtraData(file.getHeaders());
    }

    @Nullable
    @Override
    public String getApkFilePath() {
        // These getters forward unchanged, so after a failed copy they return whatever
        // DummyMecoComponent returns.
        return mecoComponent.getApkFilePath();
    }

    @Nullable
    @Override
    public String getApkMd5() {
        return mecoComponent.getApkMd5();
    }

    @Nullable
    @Override
    public String getApkMd5Quick() {
        return mecoComponent.getApkMd5Quick();
    }

    @Override
    public long getApkSize() {
        return mecoComponent.getApkSize();
    }

    @Nullable
    @Override
    public String getAssetsPath() {
        return mecoComponent.getAssetsPath();
    }

    @NonNull
    @Override
    public MecoComponentConfig getConfig() {
        return mecoComponent.getConfig();
    }

    @Nullable
    @Override
    public String getJniLibMd5Quick(@NonNull MecoComponentConfig.JniLibBean libBean) {
        return mecoComponent.getJniLibMd5Quick(libBean);
    }

    @Nullable
    @Override
    public String getJniLibsPath() {
        return mecoComponent.getJniLibsPath();
    }

    @Nullable
    @Override
    public String getSrcDirPath() {
        return mecoComponent.getSrcDirPath();
    }

    @Override
    public boolean isAssetValid(@NonNull String libName) {
        // The argument is passed through as an asset name to the delegate's isAssetValid.
        return mecoComponent.isAssetValid(libName);
    }

    @Override
    public boolean isComponentExist() {
        return mecoComponent.isComponentExist();
    }
}
