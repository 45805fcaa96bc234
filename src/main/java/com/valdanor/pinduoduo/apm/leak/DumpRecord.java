/*
 * Holds one heap dump file together with its string attributes; both are fixed at construction.
 * The mutable result code starts at -1 until setResultCode is called.
 */
package com.valdanor.pinduoduo.apm.leak;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;

/**
 * DumpRecord for leak
 */

public class DumpRecord {
    public final File file;
    public final Map<String, String> attributes;
    public int resultCode = -1;

    public DumpRecord(@NonNull File hprof, @NonNull Map<String, String> attributes) {
        this.file = hprof;
        this.attributes = attributes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public File getFile() {
        return file;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


}
