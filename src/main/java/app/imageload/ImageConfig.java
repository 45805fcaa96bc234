/*
 * Holds the tunable settings of the image pipeline as public mutable fields with getters and
 * setters, and getInstance hands out one shared copy taken from the nested Holder. Construction
 * seeds two match sets: transformation type names to ignore and video container signatures. Both
 * are checked by substring containment in matchesIgnoredType and matchesVideoSignature.
 * getDiskCacheSize maps a disk cache directory type to its configured size in kilobytes and
 * returns bytes. Connectivity monitors come from an optional provider, with Glide's
 * ConnectivityMonitorFactory used when the provider is absent or returns null.
 */
package app.imageload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageConfig {
    /**
     * Cached reference to Holder.instance, set by the first getInstance call; being public, it can
     * also be replaced directly, and getInstance then returns the replacement.
     */
    public static ImageConfig instance;

    /**
     * Optional hook read by createConnectivityMonitor and isConnected; while it is null both take
     * their fallback path.
     */
    @Nullable
    public ImageConfigProvider connectivityProvider;

    /**
     * A copy-on-write set, so matchesIgnoredType can iterate while setIgnoredTypes changes it
     * without a ConcurrentModificationException; each entry is matched as a substring of a type
     * name.
     */
    public final Set<String> ignoredTypes = new CopyOnWriteArraySet<>();
    /**
     * Copied into ignoredTypes at construction and put back by every setIgnoredTypes call, so
     * these entries can never be removed through that setter.
     */
    public final ArrayList<String> defaultIgnoredTypes =
            new ArrayList<>(Arrays.asList("FitCenter.com.bumptech.glide.load.resource.bitmap", "CenterCrop.com.bumptech.glide.load.resource.bitmap"));

    /**
     * Fixed at 300 and exposed through getDefaultQueueSize; there is no setter.
     */
    public final int queueSize = 300;
    public int widthLimit = 3000;
    public int heightLimit = 1600;
    public int maxConnections = 30;
    public int sampleRate = 15;
    public boolean verbose = false;
    public boolean memoryCacheEnabled = true;
    public boolean skipAnimation = false;
    public boolean preloadEnabled = false;
    public boolean logEnabled = false;
    public boolean compressEnabled = false;
    public boolean networkDisabled = false;
    public boolean thumbnailEnabled = false;
    public boolean scaleEnabled = false;
    public boolean prefetchEnabled = false;
    public boolean localWatermarkEnabled = false;
    /**
     * Plain HashSet seeded by initDefaults; matchesVideoSignature reports a match when its
     * argument contains any of these strings.
     */
    public final HashSet<String> videoSignatures = new HashSet<>();
    public int screenWidth = 1080;
    public int screenHeight = 1920;
    /**
     * Per-directory disk cache sizes are in kilobytes: 100 * 1024 = 102400 KB, which
     * getDiskCacheSize turns into 104857600 bytes.
     */
    public int albumCacheSize = 100 * 1024;
    public int chatCacheSize = 100 * 1024;
    public int socialCacheSize = 100 * 1024;
    public int permanentCacheSize = 100 * 1024;
    public int activityCacheSize = 100 * 1024;
    public int batchSize = 10;
    public int maxEntries = 100;
    public boolean strictMode = false;
    /**
     * Tuning values of the image pipeline that come with the remote optimize config.
     */
    public List<String> specialTransformIds = new ArrayList<>();
    public int pdicMiddleImageWidth;
    public int diskCacheFindQueueSize;
    public int sourceServiceQueueSize;
    public int minFrameInterval;
    public int recommendFrameInterval;

    /**
     * Field initializers run before this body, so both sets already exist when initDefaults fills
     * them.
     */
    public ImageConfig() {
        initDefaults();
    }

    /**
     * The first call reads Holder.instance, which initializes Holder and builds the config; later
     * calls return the cached field.
     */
    public static ImageConfig getInstance() {
        if (instance == null) {
            instance = Holder.instance;
        }
        return instance;
    }

    /**
     * Adding to sets makes a repeat call harmless, since no entry is duplicated.
     */
    public final void initDefaults() {
        this.ignoredTypes.addAll(this.defaultIgnoredTypes);
        this.videoSignatures.add("ftypmp42");
        this.videoSignatures.add("ftypisom");
    }

    /**
     * These defaults are constants with no backing field, so no setter changes them.
     */
    public int getDefaultThreads() {
        return 10;
    }

    public int getDefaultBufferSize() {
        return 5120;
    }

    public int getDefaultLimit() {
        return 150;
    }

    /**
     * Picks the kilobyte size for the directory type, and any constant not listed falls back to
     * permanentCacheSize; for example, CHAT at 102400 KB gives 104857600 bytes.
     */
    public long getDiskCacheSize(DiskCacheDirType type) {
        int sizeKB;
        switch (type) {
            case ALBUM:
                sizeKB = this.albumCacheSize;
                break;
            case CHAT:
                sizeKB = this.chatCacheSize;
                break;
            case SOCIAL:
                sizeKB = this.socialCacheSize;
                break;
            case PERMANENT:
                sizeKB = this.permanentCacheSize;
                break;
            case ACTIVITY:
                sizeKB = this.activityCacheSize;
                break;
            default:
                sizeKB = this.permanentCacheSize;
        }
        // Multiplying by a long keeps large kilobyte values from overflowing int arithmetic.
        return sizeKB * 1024L;
    }

    /**
     * A fixed 25 * 1024 * 1024 = 26214400 bytes, unrelated to the per-directory sizes above.
     */
    public int getMaxDiskBytes() {
        return 25 * 1024 * 1024;
    }

    @NonNull
    public ConnectivityMonitor createConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        // Reading the field once means a concurrent setConnectivityProvider cannot swap the
        // provider between the null check and the call.
        ImageConfigProvider provider = connectivityProvider;
        ConnectivityMonitor monitor = null;
        if (provider != null) {
            monitor = provider.createConnectivityMonitor(context, listener);
        }
        if (monitor != null) {
            return monitor;
        }
        // Reached when there is no provider or the provider returned null, so the result is never
        // null.
        return new ConnectivityMonitorFactory().build(context, listener);
    }

    // Replaces the custom entries while keeping the defaults
    public void setIgnoredTypes(List<String> types) {
        // A null list leaves the set untouched. The defaults are always kept, and
        // duplicates collapse in the set.
        if (types != null) {
            // Example: defaults D1, D2 plus types [X, X] give next = {D1, D2, X}, and the
            // duplicate X collapses.
            Set<String> next = new HashSet<>(this.defaultIgnoredTypes);
            next.addAll(types);
            // Adding before retaining keeps the defaults present the whole time; concurrent
            // readers may briefly see old and new custom entries together, but never a set missing
            // the defaults.
            this.ignoredTypes.addAll(next);
            // Drops the custom entries from earlier calls that are not in the new list.
            this.ignoredTypes.retainAll(next);
        }
    }

    /**
     * Returns true when any ignored entry is a substring of typeName, false for null or when
     * nothing matches.
     */
    public boolean matchesIgnoredType(String typeName) {
        if (typeName == null) return false;
        for (String ignored : ignoredTypes) {
            if (typeName.contains(ignored)) return true;
        }
        return false;
    }

    /**
     * Same containment check as matchesIgnoredType, but against videoSignatures; null gives false.
     */
    public boolean matchesVideoSignature(String mimeType) {
        if (mimeType == null) return false;
        for (String sig : videoSignatures) {
            if (mimeType.contains(sig)) return true;
        }
        return false;
    }

    /**
     * Reads no network state: this is the provider's isForceAllSwitches flag, and it is false when
     * no provider is set.
     */
    public boolean isConnected() {
        ImageConfigProvider provider = connectivityProvider;
        return provider != null && provider.isForceAllSwitches();
    }

    public boolean isVerbose() { return verbose; }
    public boolean isNetworkEnabled() { return !networkDisabled; }
    public boolean isMemoryCacheEnabled() { return memoryCacheEnabled; }
    /**
     * Always the complement of isMemoryCacheEnabled, since both read the same field.
     */
    public boolean isMemoryCacheDisabled() { return !memoryCacheEnabled; }
    public boolean isLogEnabled() { return logEnabled; }
    public boolean isStrictMode() { return strictMode; }
    public boolean isPreloadEnabled() { return preloadEnabled; }

    public void setActivityCacheSize(int sizeKB) { this.activityCacheSize = sizeKB; }
    public void setAlbumCacheSize(int sizeKB) { this.albumCacheSize = sizeKB; }
    public void setPrefetchEnabled(boolean enabled) { this.prefetchEnabled = enabled; }
    public void setChatCacheSize(int sizeKB) { this.chatCacheSize = sizeKB; }
    public void setNetworkDisabled(boolean disabled) { this.networkDisabled = disabled; }
    public void setSkipAnimation(boolean skip) { this.skipAnimation = skip; }
    /**
     * Stored inverted, so setMemoryCacheDisabled(true) makes isMemoryCacheEnabled return false.
     */
    public void setMemoryCacheDisabled(boolean disabled) { this.memoryCacheEnabled = !disabled; }
    public void setMaxConnections(int max) { this.maxConnections = max; }
    public void setCompressEnabled(boolean enabled) { this.compressEnabled = enabled; }
    public void setThumbnailEnabled(boolean enabled) { this.thumbnailEnabled = enabled; }
    /**
     * Zero and negative sizes are ignored and the old value stays; the size, width and limit
     * setters without a guard store any value.
     */
    public void setBatchSize(int size) { if (size > 0) this.batchSize = size; }
    public void setLogEnabled(boolean enabled) { this.logEnabled = enabled; }
    public void setWidthLimit(int max) { this.widthLimit = max; }
    public void setHeightLimit(int max) { this.heightLimit = max; }
    public void setPermanentCacheSize(int sizeKB) { this.permanentCacheSize = sizeKB; }
    /**
     * Non-positive values are ignored, as with setBatchSize.
     */
    public void setMaxEntries(int max) { if (max > 0) this.maxEntries = max; }
    /**
     * Non-positive heights are ignored, keeping the 1920 default or the last valid value.
     */
    public void setScreenHeight(int height) { if (height > 0) this.screenHeight = height; }
    public void setScreenWidth(int width) { if (width > 0) this.screenWidth = width; }
    public void setSocialCacheSize(int sizeKB) { this.socialCacheSize = sizeKB; }
    public void setSampleRate(int rate) { this.sampleRate = rate; }
    public void setConnectivityProvider(@Nullable ImageConfigProvider provider) { this.connectivityProvider = provider; }
    public void setPreloadEnabled(boolean enabled) { this.preloadEnabled = enabled; }
    /**
     * Stores the given list as is, null included.
     */
    public void setSpecialTransformIds(List<String> ids) { this.specialTransformIds = ids; }
    public void setPdicMiddleImageWidth(int width) { this.pdicMiddleImageWidth = width; }
    public void setDiskCacheFindQueueSize(int size) { this.diskCacheFindQueueSize = size; }
    public void setSourceServiceQueueSize(int size) { this.sourceServiceQueueSize = size; }
    public void setMinFrameInterval(int interval) { this.minFrameInterval = interval; }
    public void setRecommendFrameInterval(int interval) { this.recommendFrameInterval = interval; }

    public int getMaxConnections() { return maxConnections; }
    public int getBatchSize() { return batchSize; }
    public int getWidthLimit() { return widthLimit; }
    public int getHeightLimit() { return heightLimit; }
    public int getMaxEntries() { return maxEntries; }
    public int getScreenHeight() { return screenHeight; }
    public int getScreenWidth() { return screenWidth; }
    public int getSampleRate() { return sampleRate; }
    public int getDefaultQueueSize() { return queueSize; }

    public boolean isPrefetchEnabled() { return prefetchEnabled; }
    public boolean isSkipAnimation() { return skipAnimation; }
    public boolean isScaleEnabled() { return scaleEnabled; }
    public boolean isCompressEnabled() { return compressEnabled; }
    public boolean isThumbnailEnabled() { return thumbnailEnabled; }
    public boolean isLocalWatermarkEnabled() { return localWatermarkEnabled; }
    public void setLocalWatermarkEnabled(boolean enabled) { this.localWatermarkEnabled = enabled; }

    // Lazily created shared instance
    public static class Holder {
        /**
         * Built when Holder is first initialized, which is triggered by getInstance.
         */
        public static ImageConfig instance = new ImageConfig();
    }
}
