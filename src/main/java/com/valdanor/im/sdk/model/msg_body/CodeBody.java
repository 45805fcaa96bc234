/*
 * Holds a code message: its text, the uids it mentions, and a nested CodeInfo with the text type
 * and code language. Content and the at queries are computed by MsgBodyUtils from this body, so
 * the class itself only stores and exposes fields.
 */
package com.valdanor.im.sdk.model.msg_body;

import java.io.Serializable;
import java.util.List;

/**
 * 代码消息体.
 */
public class CodeBody implements VisibleBody {

    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -1919042437494930731L;
    /**
     * Mentioned user ids, stored as the caller's list without copying, so later changes to that
     * list show through here.
     */
    protected List<String> atUids;
    protected String text;
    protected CodeInfo codeInfo;

    public CodeBody() {
    }

    /**
     * Keeps all three references as given; any of them may be null.
     */
    public CodeBody(String text, List<String> atUids, CodeInfo codeInfo) {
        this.text = text;
        this.atUids = atUids;
        this.codeInfo = codeInfo;
    }

    /**
     * Serializable metadata for the code block; both fields stay null when built with the no-arg
     * constructor.
     */
    public static class CodeInfo implements Serializable {

        protected String textType;
        protected String codeLanguage;

        public CodeInfo() {
        }

        public CodeInfo(String textType, String codeLanguage) {
            this.textType = textType;
            this.codeLanguage = codeLanguage;
        }

        public String getCodeLanguage() {
            return codeLanguage;
        }

        public String getTextType() {
            return textType;
        }

        public void setCodeLanguage(String codeLanguage) {
            this.codeLanguage = codeLanguage;
        }

        public void setTextType(String textType) {
            this.textType = textType;
        }

        @Override
        public String toString() {
            return "CodeInfo{" +
                    "textType='" + textType + '\'' +
                    ", codeLanguage='" + codeLanguage + '\'' +
                    '}';
        }
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    public List<String> getAtUids() {
        return atUids;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // Delegates to MsgBodyUtils; the text field is not read here directly.
        return MsgBodyUtils.contentOf(this);
    }

    public String getText() {
        return text;
    }

    /**
     * 是否 at 了群成员.
     *
     * @return 是, true.
     */
    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    /**
     * 是否 at 了所有人.
     *
     * @return 是, true.
     */
    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setAtUids(List<String> atUids) {
        this.atUids = atUids;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints text, uids and the CodeInfo's own toString.
     */
    @Override
    public String toString() {
        return "CodeBody{" +
                "text='" + text + '\'' +
                ", atUids=" + atUids +
                ", codeInfo=" + codeInfo +
                '}';
    }
}
