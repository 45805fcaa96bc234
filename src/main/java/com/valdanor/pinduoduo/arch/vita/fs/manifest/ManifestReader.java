package com.valdanor.pinduoduo.arch.vita.fs.manifest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a component manifest (<compId>.manifest): JSON naming the component's files, either
 * {"files": [...]} or the bare array.
 */
public final class ManifestReader {
    private ManifestReader() {
    }

    /**
     * The manifest could not be parsed; names the component and version it belongs to.
     */
    public static class ManifestParseException extends Exception {
        public final String compUniqueName;
        public final String compVersion;

        public ManifestParseException(String message, String compUniqueName, String compVersion, @Nullable Throwable cause) {
            super(message, cause);
            this.compUniqueName = compUniqueName;
            this.compVersion = compVersion;
        }
    }

    @NonNull
    public static Set<String> read(@NonNull File manifestFile, @NonNull String compId, @NonNull String version)
            throws IOException, ManifestParseException {
        return new HashSet<>(parse(manifestFile, compId, version).getFiles());
    }

    @NonNull
    public static Set<String> readFileNames(@NonNull File manifestFile, @NonNull String compId, @NonNull String version)
            throws IOException, ManifestParseException {
        return read(manifestFile, compId, version);
    }

    @NonNull
    public static Manifest parse(@NonNull File manifestFile, @NonNull String compId, @NonNull String version)
            throws IOException, ManifestParseException {
        if (!manifestFile.isFile()) {
            throw new IOException("manifest not found: " + manifestFile.getAbsolutePath());
        }
        String text = IoUtils.readText(manifestFile);
        if (text == null) {
            throw new IOException("manifest not readable: " + manifestFile.getAbsolutePath());
        }
        text = text.trim();
        try {
            JSONArray array;
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                array = object.optJSONArray("files");
                if (array == null) {
                    array = new JSONArray();
                }
            }
            List<String> files = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                String name = array.optString(i, "");
                if (!name.isEmpty()) {
                    files.add(name);
                }
            }
            return new Manifest(compId, version, files);
        } catch (JSONException e) {
            throw new ManifestParseException("bad manifest of " + compId + ": " + e.getMessage(), compId, version, e);
        }
    }
}
