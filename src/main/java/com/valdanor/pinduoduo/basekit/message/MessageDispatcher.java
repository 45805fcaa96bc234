/*
 * Hook that MessageCenter calls to forward a message beyond its local receivers.
 */
package com.valdanor.pinduoduo.basekit.message;

public interface MessageDispatcher {

    void dispatch(Message0 message);

}
