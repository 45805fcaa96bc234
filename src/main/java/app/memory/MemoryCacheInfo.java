package app.memory;

import androidx.annotation.Nullable;

/**
 * What the memory cache holds for an image url: whether it is cached and, if so, how the cached
 * bitmap was loaded (model, real url, signature, decode size, transformation), so that a new load
 * can ask for the same entry.
 */
public class MemoryCacheInfo {

    private final boolean cached;
    @Nullable
    private final Object model;
    @Nullable
    private final String realUrl;
    @Nullable
    private final String signature;
    private final int width;
    private final int height;
    @Nullable
    private final String transformId;
    @Nullable
    private byte[] data;

    public MemoryCacheInfo(boolean cached) {
        this(cached, null, null, null, 0, 0, null);
    }

    public MemoryCacheInfo(boolean cached, @Nullable Object model, @Nullable String realUrl, @Nullable String signature,
                           int width, int height, @Nullable String transformId) {
        this.cached = cached;
        this.model = model;
        this.realUrl = realUrl;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformId = transformId;
    }

    public boolean isCached() {
        return cached;
    }

    @Nullable
    public Object getModel() {
        return model;
    }

    @Nullable
    public String getRealUrl() {
        return realUrl;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Nullable
    public String getTransformId() {
        return transformId;
    }

    /**
     * The encoded bytes of the image when it was preloaded as bytes.
     */
    @Nullable
    public byte[] getData() {
        return data;
    }

    public void setData(@Nullable byte[] data) {
        this.data = data;
    }
}
