/*
 * Constructor helper for InterfaceFactory: it sets up the instance's cache and context, then
 * registers default implementations for the logging and chat API interfaces under their fully
 * qualified class names.
 */
package com.valdanor.im.base;

import com.valdanor.im.chat.api.ChatApiImpl;
import com.valdanor.im.chatapi.ChatApi;

import logging2.LogInterface;
import logging2.XlogManager;

class InterfaceFactory$_lancet {

    private InterfaceFactory$_lancet() {
    }

    public static void com_valdanor_kuaituantuan_aop_weavein_ImWeaveIn_initInterfaceFactory(InterfaceFactory slef) {
        // Must come first, since setDefaultImpl reads the map and context that this call assigns.
        slef.__init$___twin___();

        slef.setDefaultImpl(LogInterface.class.getName(), XlogManager.getInstance4());
        slef.setDefaultImpl(ChatApi.class.getName(), new ChatApiImpl());
    }
}
