/*
 * Holds one process-wide instance of each IM service, created when the class is first loaded, and
 * hands them out through static getters. The observer service is built with the shared handler
 * from HandlerUtils. The fields are package-private and not final, so code in this package can
 * replace an implementation, and every later getter call then returns the new one.
 */
package com.valdanor.im.sdk;

import com.valdanor.im.common.utils.HandlerUtils;
import com.valdanor.im.sdk.service.ImConvService;
import com.valdanor.im.sdk.service.ImGroupService;
import com.valdanor.im.sdk.service.ImMessageService;
import com.valdanor.im.sdk.service.ImObserverService;
import com.valdanor.im.sdk.service.impl.ConvServiceImpl;
import com.valdanor.im.sdk.service.impl.GroupServiceImpl;
import com.valdanor.im.sdk.service.impl.MessageServiceImpl;
import com.valdanor.im.sdk.service.impl.ObserverServiceImpl;

public class ImServices {
    static ImMessageService messageService = new MessageServiceImpl();
    static ImObserverService observerService = new ObserverServiceImpl(HandlerUtils.getHandler());
    static ImGroupService groupService = new GroupServiceImpl();
    static ImConvService convService = new ConvServiceImpl();

    public static ImMessageService getMessageService() {
        return messageService;
    }

    public static ImObserverService getObserverService() {
        return observerService;
    }

    public static ImGroupService getGroupService() {
        return groupService;
    }

    public static ImConvService getConvService() {
        return convService;
    }
}
