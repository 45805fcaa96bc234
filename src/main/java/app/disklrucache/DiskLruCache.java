package app.disklrucache;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.imageinfo.ImageInfo2;

/**
 * The image disk cache's journal: one file per key, evicted least recently used first once the
 * total passes maxSize. Works through Glide's DiskLruCache; loadId and the ImageInfo2 identify the
 * load that asks.
 */
public final class DiskLruCache {

    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    private final com.bumptech.glide.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize));
    }

    @Nullable
    public Snapshot get(String key, long loadId, @Nullable ImageInfo2 imageInfo) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value.getFile(0));
    }

    @Nullable
    public Editor edit(String key, long loadId, @Nullable ImageInfo2 imageInfo) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    /**
     * Removes every entry of the group, that is every key starting with
     * DiskLruCacheUtils.toSafeKey(groupId). Entry files are named key.index, so the keys are read
     * from the file names.
     */
    public void removeByGroup(String groupId) throws IOException {
        String prefix = DiskLruCacheUtils.toSafeKey(groupId);
        File[] files = cache.getDirectory().listFiles();
        if (files == null) {
            return;
        }
        Set<String> keys = new HashSet<>();
        for (File file : files) {
            String name = file.getName();
            int dot = name.indexOf('.');
            if (dot > 0 && name.startsWith(prefix)) {
                keys.add(name.substring(0, dot));
            }
        }
        for (String key : keys) {
            cache.remove(key);
        }
    }

    /**
     * Deletes every entry and the journal; the cache is closed afterwards.
     */
    public void deleteAll() throws IOException {
        cache.delete();
    }

    public static final class Snapshot {
        private final File file;

        Snapshot(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    public static final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public File getFile() throws IOException {
            return editor.getFile(0);
        }

        public void commit(long loadId, @Nullable ImageInfo2 imageInfo) throws IOException {
            editor.commit();
        }

        /**
         * Drops the edit unless it was committed.
         */
        public void abort(long loadId, @Nullable ImageInfo2 imageInfo) {
            editor.abortUnlessCommitted();
        }
    }
}
