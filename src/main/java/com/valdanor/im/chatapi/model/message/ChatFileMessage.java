/*
 * Wraps an SDK Message whose body is a FileBody and exposes the file's name, type, icon URL and
 * URL through the cached fileBody field. parse filters by body type. Both constructors call init,
 * which caches the body, or an empty FileBody when the body is of another kind, and tags the
 * message LocalType.FILE. setBody keeps the cache in step when the body is replaced later.
 */
package com.valdanor.im.chatapi.model.message;

import androidx.annotation.NonNull;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.MsgBody;

public class ChatFileMessage extends ChatMessage {
    FileBody fileBody ;

    public static ChatFileMessage parse(Message message) {
        if (message == null
                || !(message.getBody() instanceof FileBody)) {
            return null;
        }
        return new ChatFileMessage(message);
    }

    /**
     * Runs init right after the base no-argument constructor, so fileBody is not null even when
     * getBody yields no FileBody.
     */
    public ChatFileMessage() {
        init();
    }

    public void init() {
        if (getBody() instanceof FileBody){
            fileBody = (FileBody) getBody();
        } else {
            fileBody = new FileBody();
        }
        setLocalType(LocalType.FILE);
    }

    @Override
    public void setBody(MsgBody body) {
        super.setBody(body);
        // Setting a body of another kind leaves fileBody on the previous or empty FileBody.
        if (body instanceof FileBody){
            fileBody = (FileBody) body;
        }
    }

    public ChatFileMessage(Message message) {
        super(message);
        init();
    }

    @NonNull
    public FileBody getFileBody() {
        return fileBody;
    }

    public String getFileName() {
        return fileBody.getFileName();
    }

    public String getFileType() {
        return fileBody.getFileType();
    }

    public String getIconUrl() {
        return fileBody.getIconUrl();
    }

    public String getUrl() {
        return fileBody.getUrl();
    }

    public void setFileBody(@NonNull FileBody fBody) {
        this.fileBody = fBody;
    }

}
