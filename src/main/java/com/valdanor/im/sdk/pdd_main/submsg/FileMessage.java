/*
 * Represents a file chat message whose summary is a localized file prefix followed by the file
 * name. The name comes from the typed FileInfo payload or, when that payload is null, from the
 * message extension's raw content.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;

public class FileMessage extends KttDefaultMessage {

    private final static String TAG = "FileMessage";

    /**
     * Prefers FileInfo.fileName even when that field is null; only a null payload falls back to
     * the extension content.
     */
    private String getFileName() {
        FileInfo info = getInfo(FileInfo.class);
        if (info != null) {
            return info.fileName;
        }
        return getMessageExt().content;
    }

    @Override
    public String parseSummary() {
        String fileName = getFileName();
        // A null file name is appended as the literal text "null".
        return ResourceUtils.getString(R.string.chat_file_message_summary) + fileName;
    }

    @Override
    public void prepare(String cid, ICallBack<Message> callBack) {
        super.prepare(cid, callBack);
    }

    @Keep
    public static class FileInfo implements BaseInfo {

        @SerializedName("download_url")
        public String downloadUrl;
        @SerializedName("file_name")
        public String fileName;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("size")
        public int size;

    }

}
