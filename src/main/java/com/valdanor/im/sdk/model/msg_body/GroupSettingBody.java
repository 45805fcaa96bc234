/*
 * An invisible body carrying a group object and the kind of group event it reports. Content and at
 * queries are delegated to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.model.contact.Group;

import java.util.List;

/**
 * 群配置信息体.
 */
public class GroupSettingBody implements InvisibleBody {


    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -220973279832361425L;

    /**
     * 群配置事件类型.
     */
    protected Group.GroupEvent groupEvent;
    /**
     * Not transient, so it is written out with the body, and serialization fails with
     * NotSerializableException unless the Group instance is serializable.
     */
    private Group group;


    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    @Override
    public String getContent() {
        return MsgBodyUtils.contentOf(this);
    }

    public Group getGroup() {
        return group;
    }

    public Group.GroupEvent getGroupEvent() {
        return groupEvent;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupEvent(Group.GroupEvent groupEvent) {
        this.groupEvent = groupEvent;
    }

    @Override
    public String toString() {
        return "GroupSettingBody{" +
                "group=" + group +
                ", groupEvent=" + groupEvent +
                '}';
    }
}
