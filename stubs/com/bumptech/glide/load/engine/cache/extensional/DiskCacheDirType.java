/*
 * Stand-in for the disk cache kinds of the Glide 3 fork the app was built with (the served Glide
 * 3.8.0 has one disk cache): each kind gets a folder of its own (CommonCacheFactory names them).
 */
package com.bumptech.glide.load.engine.cache.extensional;

public enum DiskCacheDirType {
    DEFAULT,
    PERMANENT,
    SOCIAL,
    ACTIVITY,
    ALBUM,
    CHAT
}
