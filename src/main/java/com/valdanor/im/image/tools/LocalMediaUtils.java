package com.valdanor.im.image.tools;

import com.valdanor.im.image.entity.LocalMedia;

import java.io.File;

public final class LocalMediaUtils {

    private LocalMediaUtils() {
    }

    /**
     * An image on this device.
     */
    public static LocalMedia getLocalImageMedia(File file, int width, int height) {
        return getLocalImageMedia(file.getAbsolutePath(), width, height);
    }

    /**
     * An image by its path or address.
     */
    public static LocalMedia getLocalImageMedia(String path, int width, int height) {
        LocalMedia media = new LocalMedia(path, LocalMedia.TYPE_IMAGE);
        media.setWidth(width);
        media.setHeight(height);
        return media;
    }
}
