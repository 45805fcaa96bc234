/*
 * Provides app identity and state values (version, channel, process name, meta-data entries, APK
 * signature data) and foreground tracking. Package and application info are built as Valuables on
 * the io scheduler. The signing-block data is loaded and mapped into a JSON object, a text value
 * and a channel, each cached. Scalar values sit behind Functions.onceSupplier wrappers. Foreground
 * listeners are kept in a CopyOnWriteArrayList that is shared with the ActivityLifecycleTracker
 * registered on the application.
 */
package com.valdanor.pinduoduo.arch.foundation.internal;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valdanor.pinduoduo.arch.foundation.concurrent.Valuable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apm.file.SensitiveApiGuard;
import apm.functional.Supplier;

import app.codec.ApkSigningBlockReader;
import app.core.ActivityLifecycleTracker;
import app.core.CachedInfoProvider;
import app.core.ProcessNameUtil2;
import app.foundation.AppTools;
import app.foundation.Foundation;
import app.functional.Functions;

import okio.Buffer;

import org.json.JSONObject;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class AppToolsImpl extends CachedInfoProvider {

    public final Application application;
    public final Foundation.ConfigBase config;
    public final Supplier<String> subtype;
    public final Supplier<String> channelName;
    public final Supplier<String> versionName;
    public final Supplier<Integer> versionCode;
    public final Supplier<Long> internalNo;
    public final Valuable<JSONObject> jsonSignature;
    public final Valuable<String> signatureText;
    public final Valuable<String> channel;
    public final ActivityLifecycleTracker activityTracker;
    public final List<AppTools.ForegroundListener> lifecycleCallbacks;
    public final Supplier<Bundle> metaBundle;


    /**
     * Keys into the SparseArray returned by ApkSigningBlockReader; each selects one signing-block
     * entry.
     */
    public static int KEY_SIGNATURE_JSON = 0x19036547;
    public static int KEY_SIGNATURE_TEXT = 0x28633115;

    public AppToolsImpl(
            Foundation.ErrorListener errorListener,
            Application application,
            Foundation.ConfigBase config) {
        this.application = application;
        this.config = config;
        // Created before the tracker because the tracker receives this same list, so listeners
        // added later through addForegroundListener reach it.
        this.lifecycleCallbacks = new CopyOnWriteArrayList<>();
        activityTracker = new ActivityLifecycleTracker(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(activityTracker);
        Valuable<ApplicationInfo> applicationInfo = Valuable.ofCallable(() -> loadApplicationInfo(application));
        Valuable<PackageInfo> packageInfo = Valuable.ofCallable(() -> loadPackageInfo(application));
        this.metaBundle = Functions.onceSupplier(() -> getMetaData(applicationInfo));
        this.subtype = Functions.onceSupplier(this::readSubtype);
        this.internalNo = Functions.onceSupplier(this::readInternalNo);
        // A load failure goes to errorListener and becomes an empty array; then readSignatureJson
        // yields an empty JSONObject, readSignatureText yields "" and channel falls back to
        // "UNKNOWN".
        Valuable<SparseArray<Buffer>> signatureArray = Valuable.ofCallable(() -> loadSignatures(application)).onError(e -> onSignatureError(errorListener, e));
        this.jsonSignature = signatureArray.map(AppToolsImpl::readSignatureJson).cached();
        this.signatureText = signatureArray.map((x) -> readSignatureText(x)).cached();
        channel = jsonSignature.map(AppToolsImpl::extractChannel).cached();
        this.versionName = Functions.onceSupplier(() -> resolveVersionName(this.config, packageInfo));
        this.versionCode = Functions.onceSupplier(() -> resolveVersionCode(this.config, packageInfo));
        this.channelName = Functions.onceSupplier(() -> readChannel(application));
    }

    public static Bundle getMetaData(Valuable<ApplicationInfo> applicationInfo) {
        Bundle bundle = null;
        try {
            // Any exception from the Valuable, or a null metaData, ends in Bundle.EMPTY, so
            // readSubtype and readInternalNo never see a null bundle.
            bundle = applicationInfo.get().metaData;
        } catch (Exception ignored) {

        }
        return bundle == null ? Bundle.EMPTY : bundle;
    }

    public Bundle getMetaBundle() {
        return metaBundle.get();
    }

    public static SparseArray<Buffer> onSignatureError(Foundation.ErrorListener errorListener, Exception e) throws Exception {
        errorListener.onError("Find SignatureV2 IDs failed", e);
        return new SparseArray<>();
    }

    public static Integer resolveVersionCode(Foundation.ConfigBase config, Valuable<PackageInfo> packageInfo) {
        int type = config.getType();
        // A non-negative config type wins; for example, -1 falls through to
        // PackageInfo.versionCode, and 0 is used if loading the package info fails.
        if (type >= 0) {
            return type;
        }
        return packageInfo.map(AppToolsImpl::getVersionCodeOf).orDefault(0).get();
    }

    private Long readInternalNo() {
        String internalNo = getMetaBundle().getString("volantis.internalNo");
        if (!TextUtils.isEmpty(internalNo)) {
            try {
                // 去掉最后一个字符后按数字解析
                return Long.parseLong(internalNo.substring(0, internalNo.length() - 1));
            } catch (RuntimeException ignored) {
            }
        }
        return -1L;
    }

    public static String readChannel(Application application) {
        String processName = ProcessNameUtil2.getProcessName(application);
        // The value is returned by getProcessName; an empty or null process name becomes
        // "UNKNOWN".
        return TextUtils.isEmpty(processName) ? "UNKNOWN" : processName;
    }

    public static String readSignatureText(SparseArray<Buffer> sparseArray) throws Exception {
        final Buffer string = sparseArray.get(KEY_SIGNATURE_TEXT);
        if (string != null) {
            // The entry begins with an 8-byte little-endian length; the text is read only when
            // that length fits in the remaining bytes, otherwise "" is returned.
            long len = string.readLongLe();
            if (len <= string.size()) {
                return string.readUtf8(len);
            }
        }
        return "";
    }

    public static String extractChannel(JSONObject jsonObject) throws Exception {
        return jsonObject.optString("channel", "UNKNOWN");
    }

    public static String resolveVersionName(Foundation.ConfigBase config, Valuable<PackageInfo> packageInfo) {
        final String version = config.getDescription();
        // A non-null config description wins; otherwise the package versionName is used, with
        // "0.0.0" when it is null or the package info cannot be loaded.
        return version != null
                ? version
                : packageInfo.map(AppToolsImpl::getVersionNameOf).orDefault("0.0.0").get();
    }

    public static JSONObject readSignatureJson(SparseArray<Buffer> sparseArray) throws Exception {
        final Buffer string = sparseArray.get(KEY_SIGNATURE_JSON);
        return string != null
                ? new JSONObject(string.readUtf8())
                : new JSONObject();
    }

    public static PackageInfo loadPackageInfo(Application application) throws Exception {
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    }

    public static ApplicationInfo loadApplicationInfo(Application application) throws Exception {
        // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in, which getMetaData
        // depends on.
        return application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
    }

    public static Integer getVersionCodeOf(PackageInfo packageInfo) throws Exception {
        return packageInfo.versionCode;
    }

    @Override
    public long getInternalNo() {
        return internalNo.get();
    }

    public static SparseArray<Buffer> loadSignatures(Application application) throws Exception {
        return ApkSigningBlockReader.readSignatureBlocks(application.getApplicationInfo().sourceDir);
    }

    @Override
    public int getVersionCode() {
        return versionCode.get();
    }

    @Override
    public <T> T getService(String s) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails only where
        // the result is used.
        return (T) SensitiveApiGuard.getSystemServiceByName(application, s);
    }

    @Override
    public String getVersionName() {
        String value = config.getValue();
        return value == null ? "" : value;
    }

    private String readSubtype() {
        return getMetaBundle().getString("volantis.subtype", "");
    }

    public static String getVersionNameOf(PackageInfo packageInfo) throws Exception {
        return packageInfo.versionName == null ? "0.0.0" : packageInfo.versionName;
    }

    @Override
    public String getUid() {
        // Returns the resolved version name from resolveVersionName, so ConfigManagerImpl-style
        // per-uid keys change when that value changes.
        return versionName.get();
    }

    @Override
    public String getPackageName() {
        return application.getPackageName();
    }

    @Override
    public boolean isForeground() {
        // The app counts as foreground while the tracker reports at least one started activity.
        return activityTracker.getStartedCount() > 0;
    }

    @Override
    public void addForegroundListener(AppTools.ForegroundListener listener) {
        lifecycleCallbacks.add(listener);
    }

    @Override
    public void removeForegroundListener(AppTools.ForegroundListener listener) {
        lifecycleCallbacks.remove(listener);
    }

    @Override
    public String getProcessName() {
        return channelName.get();
    }

    @Override
    public String getAppName() {
        return subtype.get();
    }
}
