/*
 * A marker with no members that extends MsgBody, implemented by TextBody, SystemBody and
 * PromptBody.
 */
package com.valdanor.im.sdk.model.msg_body;

public interface VisibleBody extends MsgBody {
}
