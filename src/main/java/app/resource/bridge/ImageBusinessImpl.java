/*
 * Connects the image loading library to app services by implementing both the provider and API
 * interfaces in one object, and getImpl returns that same object. getModel pulls locally stored
 * resource bytes through RemoteResourceHelper, and the SO methods check for and load native
 * libraries. Other methods forward to helpers such as DisplayAdapter, DomainDetector, HtjBridge,
 * PageReporter, ProcessUtils2 and KttAppInfo. The rest return null, false or empty strings, or do
 * nothing.
 */
package app.resource.bridge;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.PddSOLoader;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.ProcessUtils2;
import com.valdanor.pinduoduo.bridge.HtjBridge;

import java.util.Map;

import app.cdn2.CdnClient;
import app.image2.DomainDetector;
import app.info.KttAppInfo;
import app.ui2.DisplayAdapter;
import cache.CacheInfo;
import settings.Settings;
import glide.component.ComponentResource;
import image.business.BusinessApi;
import image.business.BusinessProvider;
import imageload.LoadCallbacks;
import pagereport.PageReporter;
import nativelib.SoInfo;

public class ImageBusinessImpl implements BusinessProvider, BusinessApi {
    @Override
    public ComponentResource getModel(String url) {
        ResourceData data = RemoteResourceHelper.getInstance().loadResourceData(url);

        if (data == null) {
            return null;
        }

        // readFileData can return an object whose bytes are null after a read error. That case, a
        // missing result and zero-length bytes all map to null here.
        if (data.getData() == null || data.getData().length == 0) {
            return null;
        }

        return new ComponentResource(data.getData(), data.getMimeType());
    }

    @Override
    public boolean isSOFileReady(Context context, String soname) {
        // The result is logged together with the library name before it is returned.
        boolean ready = PddSOLoader.isSoReady(context, soname);
        PLog.i("Image.CappBusinessImpl",
                "libName:" + soname + ", soFileReady:" + ready);
        return ready;
    }

    @Override
    public boolean load(Context context, String soname) {
        Log.i("Image.CappBusinessImpl", "load, libName:%s", soname);

        // Any Throwable, including link errors, is printed and turns into false. True means only
        // that loadSo returned normally.
        try {
            PddSOLoader.loadSo(context, soname);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public java.util.concurrent.ExecutorService getExecutor() {
        return null;
    }

    @Override
    public Settings getSettings() {
        return null;
    }

    @Override
    public SoInfo getSoInfo(String s) {
        return null;
    }

    @Override
    public void registerListener(@NonNull String key, @NonNull LoadCallbacks.LoadListener listener) {

    }

    @Override
    public boolean isEnabled(String s) {
        return false;
    }

    @Override
    public int getStatus() {
        // Returns the display adapter's maximum size, while getPriority below returns its minimum
        // size.
        return DisplayAdapter.getMaxSize();
    }

    @Override
    public int getPriority() {
        return DisplayAdapter.getMinSize();
    }

    @Nullable
    @Override
    public Pair<CdnClient, String> getPairInfo() {
        return null;
    }

    @Override
    public BusinessApi getImpl() {
        return this;
    }

    @Override
    public String getDefaultName() {
        return "";
    }

    @Override
    public boolean isValid(@NonNull String soName) {
        // Decides with DomainDetector.isOwnDomain applied to the given string itself. resolveUrl
        // and normalizeKey hand their argument back unchanged.
        return DomainDetector.isOwnDomain(soName);
    }

    @Override
    public String resolveUrl(@NonNull String soName) {
        return soName;
    }

    @Override
    public String normalizeKey(@NonNull String soKey) {
        return soKey;
    }

    @Override
    public boolean isReady() {
        return HtjBridge.isReady();
    }

    @Override
    public Map<String, String> getExtraHeaders(Context context) {
        // The context is not used, and the headers come from the PageReporter singleton.
        return PageReporter.INSTANCE.getHeaders();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public String getValue(String s, String s1) {
        return null;
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        // Returns the current process name.
        return ProcessUtils2.getProcessName();
    }

    @Override
    public void clearCache() {

    }

    @Nullable
    @Override
    public CacheInfo getCacheInfo() {
        return null;
    }

    @NonNull
    @Override
    public String getSoPath() {
        return "";
    }

    @NonNull
    @Override
    public String getPlaceholder() {
        // Returns the app's user agent string.
        return KttAppInfo.getUserAgentString();
    }
}
