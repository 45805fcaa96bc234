/*
 * Contract every message body implements: text content plus mention data, where getAtContacts may
 * return null; it is Serializable so bodies can be stored with Java serialization.
 */
package com.valdanor.im.sdk.model.msg_body;

import androidx.annotation.Nullable;

import com.valdanor.im.sdk.model.contact.Contact;

import java.io.Serializable;
import java.util.List;

public interface MsgBody extends Serializable {

    @Nullable
    List<Contact> getAtContacts();

    String getContent();

    boolean hasAt();

    /**
     * 是否@所有人
     */
    boolean isAtAll();

}
