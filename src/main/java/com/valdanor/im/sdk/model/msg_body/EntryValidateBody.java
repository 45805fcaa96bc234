/*
 * Describes a request to join a group: how the entrant came in, who invited them, the review
 * status and any attached texts. Ids are plain fields, while the Group and Contact objects
 * matching them are transient. Only the ids survive serialization, and the objects come back null
 * until their setters fill them again. Content and at queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.network_model.ApproveStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 群入群验证信息体.
 */
public class EntryValidateBody implements VisibleBody {

    /**
     * 入群方式:
     * <p>{@link EntryType#ENTER}: 用户主动入群;</p>
     * <p>{@link EntryType#INVITED}: 被邀请入群.</p>
     */
    public enum EntryType implements Serializable {
        /**
         * UNKNOWN is a third value besides the two documented ones; the entryType field itself
         * starts null, not UNKNOWN, until set.
         */
        UNKNOWN, ENTER, INVITED,
    }

    /**
     * Review state of the request; starts null.
     */
    protected ApproveStatus status;
    protected EntryType entryType;
    /**
     * Id of the target group; the transient group field holds the matching object when one has
     * been set.
     */
    protected String groupId;
    /**
     * 入群者UUID
     */
    protected String entryUuid;
    /**
     * 邀请者UUID.
     */
    protected String inviterUuid;
    /**
     * 入群验证附加的文字信息.
     */
    protected String textContent;
    /**
     * 被群主或群管理员审核信息时需要附加的信息.
     */
    protected String reason;
    /**
     * 群对象.
     */
    protected transient Group group;
    /**
     * 入群者联系人对象.
     */
    protected transient Contact entryContact;
    /**
     * 邀请者联系人对象.
     */
    protected transient Contact inviterContact;

    /**
     * Leaves every field null, entryType included; callers fill them through setters.
     */
    public EntryValidateBody() {
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // Delegates to MsgBodyUtils; textContent and reason are not read here directly.
        return MsgBodyUtils.contentOf(this);
    }

    /**
     * Returns null after deserialization until setEntryContact is called again, because the field
     * is transient.
     */
    public Contact getEntryContact() {
        return entryContact;
    }

    public EntryType getEntryType() {
        return entryType;
    }

    public String getEntryUuid() {
        return entryUuid;
    }

    /**
     * Same as the contacts: null after deserialization until setGroup is called.
     */
    public Group getGroup() {
        return group;
    }

    public String getGroupId() {
        return groupId;
    }

    public Contact getInviterContact() {
        return inviterContact;
    }

    public String getInviterUuid() {
        return inviterUuid;
    }

    public String getReason() {
        return reason;
    }

    public ApproveStatus getStatus() {
        return status;
    }

    public String getTextContent() {
        return textContent;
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

    public void setEntryContact(Contact entryContact) {
        this.entryContact = entryContact;
    }

    public void setEntryType(EntryType entryType) {
        this.entryType = entryType;
    }

    public void setEntryUuid(String entryUuid) {
        this.entryUuid = entryUuid;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInviterContact(Contact inviterContact) {
        this.inviterContact = inviterContact;
    }

    public void setInviterUuid(String inviterUuid) {
        this.inviterUuid = inviterUuid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(ApproveStatus status) {
        this.status = status;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * Prints ids, texts and status, but none of the transient objects.
     */
    @Override
    public String toString() {
        return "EntryValidateBody{" +
                "groupId='" + groupId + '\'' +
                ", entryType=" + entryType +
                ", entryUuid='" + entryUuid + '\'' +
                ", inviterUuid='" + inviterUuid + '\'' +
                ", textContent='" + textContent + '\'' +
                ", reason='" + reason + '\'' +
                ", status=" + status +
                '}';
    }
}
