package com.valdanor.im.uikit.widget.emoji;

/**
 * One built-in emoji: the text that stands for it in a message, such as "[微笑]", and the name of
 * its image under the emoji assets.
 */
public class ChatEmoji {

    private final String desc;
    private final String res;

    public ChatEmoji(String desc, String res) {
        this.desc = desc;
        this.res = res;
    }

    public String getDesc() {
        return desc;
    }

    public String getRes() {
        return res;
    }

    @Override
    public String toString() {
        return "ChatEmoji{desc='" + desc + "', res='" + res + "'}";
    }
}
