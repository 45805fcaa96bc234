/*
 * Volatile slot for a dispatcher that, when non-null, replaces MessageCenter's default
 * cross-process one.
 */
package com.valdanor.pinduoduo.basekit.message;

public class MessageDispatcherHolder {

    public static volatile MessageDispatcher dispatcher;

}
