/*
 * Builder for file messages that reads the size and extension of the given File into a FileBody.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.sdk.model.msg_body.FileBody;

import java.io.File;

/**
 * 文件类型消息
 */
public class FileMessageBuilder extends MessageBuilder<FileMessageBuilder> {
    public FileMessageBuilder body(File file, String name) {
        // File.length() gives 0 for a missing file, and the extension is taken from the absolute
        // path.
        msgBody = new FileBody(file, name, file.length(), FileUtils.getFileExt(file.getAbsolutePath()));
        return this;
    }
}
