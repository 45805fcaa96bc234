/*
 * Reuses all single-chat behaviour, including profile filling in convPrepare, and only changes the
 * identifier to the one the global config maps to type 3.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import androidx.annotation.Keep;

import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;

@Keep
public class ChatPrivateSingleConversation extends ChatSingleConversation {
    private static final String TAG = "ChatPrivateSingleConversation";

    @Override
    public String getIdentifier() {
        return GlobalConfig.get().getIdentifierByType(3);
    }
}
