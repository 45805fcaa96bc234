package com.valdanor.pinduoduo.arch.vita.module;

/**
 * Image formats the device decodes, sent to the server so it serves matching component files.
 */
public class ImageFormatSupport {
    public final boolean webp;
    public final boolean heif;
    public final boolean avif;

    public ImageFormatSupport(boolean webp, boolean heif, boolean avif) {
        this.webp = webp;
        this.heif = heif;
        this.avif = avif;
    }

    /**
     * Bit flags: 1 webp, 2 heif, 4 avif.
     */
    public int getSupportFormatsFlag() {
        return (webp ? 1 : 0) | (heif ? 2 : 0) | (avif ? 4 : 0);
    }
}
