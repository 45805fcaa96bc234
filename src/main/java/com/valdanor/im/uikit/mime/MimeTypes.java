package com.valdanor.im.uikit.mime;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过扩展名获取文件的mime类型
 */
public class MimeTypes {

    private final Map<String, String> mMimeTypes = new HashMap<String, String>();

    public String getMimeType(String requestedExt) {
        String ext = MimeTypesTools.getSuffix(requestedExt);
        if (ext.length() > 0) {
            // substring(1) strips the leading dot, since MimeTypeMap takes bare extensions: ".pdf"
            // is looked up as "pdf".
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
            if (mime != null) {
                return mime;
            }
        }

        // The local table is keyed by the whole lower-cased suffix, dot included; a name with no
        // dot looks up "".
        ext = ext.toLowerCase();
        String mime = mMimeTypes.get(ext);
        return mime != null ? mime : "*/*";
    }

    /**
     * The icon resource id is accepted but not stored.
     */
    public void put(String extension, String mimetype, int idIconResource) {
        put(extension, mimetype);
    }

    public void put(String extension, String mimetype) {
        mimetype = mimetype.toLowerCase();
        mMimeTypes.put(extension, mimetype);
    }

    /**
     * Returns the live map itself, so changes made by callers reach this table.
     */
    public Map<String, String> getMimeTypes() {
        return mMimeTypes;
    }
}
