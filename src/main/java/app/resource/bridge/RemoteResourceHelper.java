/*
 * Finds resources held by VitaManager on local storage and reads them into memory.
 * loadResourceData is the main path. It finds which component lists the URL in hostResourceMap,
 * asks VitaManager for that component's local file path, and reads the file with readFileData.
 * resolveWebResource instead resolves a URL's host and path against one fixed component directory.
 * Each step of loadResourceData returns null on an empty input or an empty lookup result.
 */
package app.resource.bridge;

import com.valdanor.im.common.utils.IOUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteResourceHelper {
    /**
     * Shared instance returned by getInstance. hostResourceMap is a ConcurrentHashMap, so scanning
     * it tolerates concurrent updates.
     */
    public static final RemoteResourceHelper instance = new RemoteResourceHelper();

    /**
     * 组件 id 到其资源名列表的映射，用于查找资源所属的组件
     */
    public final Map<String, List<String>> hostResourceMap = new ConcurrentHashMap<>();

    public final AtomicInteger pendingLoads = new AtomicInteger(0);
    public final AtomicBoolean isLoading = new AtomicBoolean(false);

    @Nullable
    public static String resolveVitaPath(Uri u, String compId) {
        String host = "";
        if (u.getHost() != null) {
            host = u.getHost();
        }

        String path = u.getPath();
        String bizUri = host + path;
        VitaUriFile vitaFile = VitaManager.get().uriLoadBuilder()
                .defaultDirectory(compId)
                .load(bizUri);

        if (vitaFile != null && vitaFile.getCompId() != null) {
            return vitaFile.getPath();
        }

        return null;
    }

    @Nullable
    public String findResourceKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        for (Map.Entry<String, List<String>> entry : hostResourceMap.entrySet()) {
            List<String> patterns = entry.getValue();
            if (patterns.contains(url)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Nullable
    public String resolveWebResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri u = Uri.parse(url);
        return resolveVitaPath(u, "web.kuaituantuan");
    }

    @Nullable
    public ResourceData loadResourceData(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String compId = findResourceKey(url);
        if (TextUtils.isEmpty(compId)) {
            return null;
        }

        // The component id found above scopes the lookup of this URL's local file.
        String localPath = VitaManager.get().loadResourcePath(compId, url);
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }

        return readFileData(new File(localPath));
    }

    /**
     * Returns null only when the file does not exist, and otherwise always returns a ResourceData.
     */
    public final ResourceData readFileData(@NonNull File file) {
        if (!file.exists()) {
            return null;
        }

        byte[] data = null;
        String mimeType = null;

        ByteArrayOutputStream baos = null;
        BufferedInputStream input = null;
        try {
            // Sized from the file length so the buffer does not need to grow while reading.
            baos = new ByteArrayOutputStream((int) file.length());
            // BufferedInputStream supports mark and reset, which guessContentTypeFromStream needs
            // to peek at the leading bytes and rewind, so the loop below still reads the whole
            // file.
            input = new BufferedInputStream(new FileInputStream(file));

            int readBytes;
            byte[] buf = new byte[1024];

            // Determine MIME type from file content
            mimeType = URLConnection.guessContentTypeFromStream(input);

            // Read the file's content
            while ((readBytes = input.read(buf, 0, 1024)) != -1) {
                baos.write(buf, 0, readBytes);
            }
            data = baos.toByteArray();
        } catch (Exception t) {
            Logger.e("App.RemoteResourceHelper", "load resource error");
        } finally {
            // Both streams are closed whether the read succeeded or failed.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(baos);
        }

        // On a read error the result still carries whatever was determined so far
        return new ResourceData(data, mimeType);
    }

    public static RemoteResourceHelper getInstance() {
        return instance;
    }
}
