/*
 * Maps an identifier to a conversation subclass through the type number the global config returns
 * for it, creating a new instance on every call.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

public class SubConversationCreator {
    private static final String TAG = "SubConversationCreator" ;
    public static Conversation createConversationByIdentifier(String identifier){

         int type = GlobalConfig.get().getTypeByIdentifier(identifier);
         Log.d(TAG, "createConversationByIdentifier, identifier:%s", identifier);
         // Each subclass's getIdentifier asks the global config for the same type number that
         // selects it here.
         switch (type){
             case 1:
                 return new ChatSingleConversation();
             case 3:
                 return new ChatPrivateSingleConversation();
             case 4:
                 return new ChatCustomerSingleConversation();
             case 2:
                 return new ChatGroupConversation();
             // Any unknown type falls back to DefaultConversation, whose identifier is empty.
             default:
                 return new DefaultConversation();
         }
    }
}
