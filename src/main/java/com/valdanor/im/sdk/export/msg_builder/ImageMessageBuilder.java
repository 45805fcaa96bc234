/*
 * Builder for image messages whose body records the file, display name, byte size and pixel
 * dimensions.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.sdk.model.msg_body.ImageBody;

import java.io.File;

/**
 * 图片消息
 */
public class ImageMessageBuilder extends MessageBuilder<ImageMessageBuilder> {
    public ImageMessageBuilder body(File file, String name) {
        // Width and height default to 0 when the caller does not know them.
        return body(file, name, 0, 0);
    }

    public ImageMessageBuilder body(File file, String name, int width, int height) {
        // The byte length is cast to int because ImageBody takes an int size.
        msgBody = new ImageBody(file, name, (int) file.length(), width, height);
        return this;
    }
}
