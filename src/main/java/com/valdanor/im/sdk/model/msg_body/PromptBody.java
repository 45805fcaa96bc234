/*
 * A visible message body holding prompt text, a show-all flag, a list of uuids, display
 * structures, a revoke time and the TextBody it came from. All four MsgBody queries return the
 * MsgBodyUtils defaults instead of reading these fields, so the body reports no mentions and empty
 * content whatever it holds.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.network_model.PromptStructure;

import java.util.List;

public class PromptBody implements VisibleBody {

    private String textContent;
    private boolean showAll;
    private List<String> showUuidList;
    /**
     * Transient, so Java serialization skips it and a PromptBody read back from a stream has null
     * structures until setStructures is called again.
     */
    private transient List<PromptStructure> structures;
    private long revokeTime;
    private TextBody originBody;

    public PromptBody() {
    }

    /**
     * The argument order differs from the field order: originBody comes before revokeTime, which
     * is the last argument, so callers passing positional values must follow this order.
     */
    public PromptBody(String textContent, boolean showAll, List<String> showUuidList, List<PromptStructure> structures, TextBody originBody,
                      long revokeTime) {
        this.textContent = textContent;
        this.showAll = showAll;
        this.showUuidList = showUuidList;
        this.structures = structures;
        this.originBody = originBody;
        this.revokeTime = revokeTime;
    }

    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * Returns the empty default string, not textContent; code that needs the prompt's text must
     * read it through getTextContent.
     */
    @Override
    public String getContent() {
        return MsgBodyUtils.contentOf(this);
    }

    public TextBody getOriginBody() {
        return originBody;
    }

    public long getRevokeTime() {
        return revokeTime;
    }

    public List<String> getShowUuidList() {
        return showUuidList;
    }

    public List<PromptStructure> getStructures() {
        return structures;
    }

    public String getTextContent() {
        return textContent;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setOriginBody(TextBody originBody) {
        this.originBody = originBody;
    }

    public void setRevokeTime(long revokeTime) {
        this.revokeTime = revokeTime;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setShowUuidList(List<String> showUuidList) {
        this.showUuidList = showUuidList;
    }

    public void setStructures(List<PromptStructure> structures) {
        this.structures = structures;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public String toString() {
        return "PromptBody{" +
                "textContent='" + textContent + '\'' +
                ", showAll=" + showAll +
                ", showUuidList=" + showUuidList +
                ", structures=" + structures +
                ", revokeTime=" + revokeTime +
                '}';
    }
}
