/*
 * Models a text message with optional mentions, a quote, a quoted message and a template name.
 * Instances come from the constructors, from(String) or from(TextMessage); the last copies
 * content, mention uids, the mention-all flag, the quoted message and the template name out of the
 * message's extension and resolves mentioned uids into contacts. hasAt reads atUids and atAll,
 * while getAtContacts returns the resolved list, which only from(TextMessage) fills.
 */
package com.valdanor.im.sdk.model.msg_body;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.pdd_main.submsg.MessageBuilderUtils;
import com.valdanor.im.sdk.pdd_main.submsg.SubMessageCreator;
import com.valdanor.im.sdk.pdd_main.submsg.TextMessage;
import com.valdanor.im.sdk.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息
 */
public class TextBody implements VisibleBody {

    private static final long serialVersionUID = -2574642009979115837L;

    private static final String KTT_AUTO_REPLY_CARD = "ktt_auto_reply_card";

    protected String text;
    protected List<String> atUids;
    protected Quote quote;
    /**
     * Transient and initialized inline: new instances start with an empty list, but Java
     * serialization skips both the value and the initializer, so a deserialized TextBody holds
     * null here, which is why getAtContacts is Nullable.
     */
    protected transient List<Contact> atContacts = new ArrayList<>();
    protected Message quoteMsg;
    protected boolean atAll;
    protected String templateName;

    public TextBody() {
    }

    public static TextBody from(@NonNull TextMessage tm) {
        TextMessage.TextInfo textInfo = tm.getInfo(TextMessage.TextInfo.class);
        TextBody tb = new TextBody();
        tb.text = textInfo.content;
        com.valdanor.pinduoduo.datasdk.model.Message.MessageExt ext = tm.getMessageExt();
        tb.setAtUids(MessageBuilderUtils.parseAtUids(ext));
        // Only a non-empty uid list triggers the User.syncGet lookup; with no uids, atContacts
        // stays the empty list from the field initializer.
        if (!CollectionUtils.isEmpty(tb.getAtUids())) {
            tb.atContacts.clear();
            tb.atContacts.addAll(User.syncGet(tb.getAtUids()));
        }
        tb.atAll = MessageBuilderUtils.isAtAll(ext);
        // The quoted message is attached only when the extension carries one and it parses to a
        // message with a non-null msgId; otherwise quoteMsg stays null.
        if (ext != null && ext.quoteMsg != null) {
            com.valdanor.pinduoduo.datasdk.model.Message quoteMsg = SubMessageCreator.parseMessage(ext.quoteMsg);
            if (quoteMsg.getMsgId() != null) {
                tb.setQuoteMsg(SubMessageCreator.from(quoteMsg));
            }
        }
        // With no extension, templateName stays null and isKttAutoReplyCard then returns false.
        if (ext != null) {
            tb.templateName = ext.templateName;
        }
        return tb;
    }

    public TextBody(String text) {
        this.text = text;
    }

    public TextBody(String text, List<String> atUids) {
        this.text = text;
        this.atUids = atUids;
    }

    public TextBody(String text, List<String> atUids, Quote quote) {
        this.text = text;
        this.atUids = atUids;
        this.quote = quote;
    }


    /**
     * Sets only text; atUids, quote, quoteMsg and templateName stay null, atAll is false and
     * atContacts is empty.
     */
    public static TextBody from(@NonNull String text) {
        TextBody tb = new TextBody();
        tb.text = text;
        return tb;
    }

    @Nullable
    @Override
    public List<Contact> getAtContacts() {
        return atContacts;
    }

    public List<String> getAtUids() {
        return atUids;
    }

    @Override
    public String getContent() {
        return text;
    }

    public Quote getQuote() {
        return quote;
    }

    public com.valdanor.im.sdk.model.Message getQuoteMsg() {
        return quoteMsg;
    }

    public String getText() {
        return text;
    }

    /**
     * Looks at atUids, not atContacts, so a body built with uids that were never resolved still
     * reports a mention. Example: atUids null and atAll true gives true; atUids empty and atAll
     * false gives false.
     */
    @Override
    public boolean hasAt() {
        return !CollectionUtils.isEmpty(atUids) || atAll;
    }

    @Override
    public boolean isAtAll() {
        return atAll;
    }

    /**
     * TextUtils.equals accepts null, so a null templateName gives false instead of throwing.
     */
    public boolean isKttAutoReplyCard() {
        return TextUtils.equals(templateName, KTT_AUTO_REPLY_CARD);
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public void setAtUids(List<String> atUids) {
        this.atUids = atUids;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setQuoteMsg(com.valdanor.im.sdk.model.Message quoteMsg) {
        this.quoteMsg = quoteMsg;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TextBody{" +
                "text='" + text + '\'' +
                ", atUids=" + atUids +
                ", quote=" + quote +
                '}';
    }

    /**
     * Describes what is quoted: the type, the sender uid, the quoted and root message ids, and the
     * quoted text or image URL; the two ids are 0 when unset.
     */
    public static class Quote implements Serializable {

        private QuoteType quoteType;
        private String from; //发送人uid
        private long quoteMsgId; //记录引用消息的msgId
        private long rootMsgId;
        private String textContent;
        private String imageUrl;
        /**
         * Transient, so it is null after deserialization and must be set again with
         * setFromContact.
         */
        private transient Contact fromContact;

        public String getFrom() {
            return from;
        }

        public Contact getFromContact() {
            return fromContact;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getQuoteMsgId() {
            return quoteMsgId;
        }

        public QuoteType getQuoteType() {
            return quoteType;
        }

        public long getRootMsgId() {
            return rootMsgId;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setFromContact(Contact fromContact) {
            this.fromContact = fromContact;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setQuoteMsgId(long quoteMsgId) {
            this.quoteMsgId = quoteMsgId;
        }

        public void setQuoteType(QuoteType quoteType) {
            this.quoteType = quoteType;
        }

        public void setRootMsgId(long rootMsgId) {
            this.rootMsgId = rootMsgId;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        @Override
        public String toString() {
            return "Quote{" +
                    "quoteType=" + quoteType +
                    ", from='" + from + '\'' +
                    ", quoteMsgId=" + quoteMsgId +
                    ", rootMsgId=" + rootMsgId +
                    ", textContent='" + textContent + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", fromContact=" + fromContact +
                    '}';
        }
    }

    /**
     * Enums serialize by constant name, so renaming TEXT or IMAGE breaks reading stored quotes.
     */
    public enum QuoteType implements Serializable {
        TEXT,
        IMAGE,
    }
}
