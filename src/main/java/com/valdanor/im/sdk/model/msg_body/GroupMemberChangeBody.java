/*
 * An invisible notice that members of a group changed: it records the group id, the action taken,
 * the operator and the affected uids. Content and at queries are delegated to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.model.GroupMember;

import java.util.List;

/**
 * 群成员变化消息.
 */
public class GroupMemberChangeBody implements InvisibleBody {

    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -5488023427883008382L;
    protected String groupId;
    protected GroupMember.Action action;
    protected String operator;
    /**
     * Affected uids, stored as given, so the caller's list is shared; it may be null until
     * setChangeUids is called.
     */
    protected List<String> changeUids;

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    public GroupMember.Action getAction() {
        return action;
    }

    public List<String> getChangeUids() {
        return changeUids;
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // Delegates to MsgBodyUtils; none of the change fields is read here directly.
        return MsgBodyUtils.contentOf(this);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOperator() {
        return operator;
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

    public void setAction(GroupMember.Action action) {
        this.action = action;
    }

    public void setChangeUids(List<String> changeUids) {
        this.changeUids = changeUids;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Prints action, group id, operator and the uid list.
     */
    @Override
    public String toString() {
        return "GroupMemberChangeBody{" +
                "action=" + action +
                ", groupId='" + groupId + '\'' +
                ", operator='" + operator + '\'' +
                ", changeUids=" + changeUids +
                '}';
    }
}
