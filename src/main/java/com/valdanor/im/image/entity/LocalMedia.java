package com.valdanor.im.image.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture or video chosen for sending: its local path (or address), an optional compressed
 * copy and its size.
 */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = -1325396722539383421L;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private String compressPath;
    private boolean compressed;
    private int width;
    private int height;
    private int mimeType = TYPE_UNKNOWN;
    private boolean gif;

    public LocalMedia(String path) {
        this.path = path;
    }

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public static List<String> toPathList(List<LocalMedia> mediaList) {
        List<String> paths = new ArrayList<>();
        if (mediaList != null) {
            for (LocalMedia media : mediaList) {
                if (media != null) {
                    paths.add(media.getPath());
                }
            }
        }
        return paths;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    /**
     * Marks the media as compressed into the given file.
     */
    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGifType() {
        this.gif = true;
    }

    @Override
    public String toString() {
        return "LocalMedia{" +
                "path='" + path + '\'' +
                ", compressPath='" + compressPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", mimeType=" + mimeType +
                ", gif=" + gif +
                '}';
    }
}
