/*
 * Wraps an ITitanMulticastHandler and adds a flag for main-thread dispatch. handleMessage forwards
 * to the wrapped handler. The flag starts false, is changed only through the setter, and is not
 * read in this class.
 */
package com.valdanor.basiccomponent.titan.push;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanMulticastMsg;
import com.valdanor.basiccomponent.titan.multicast.ITitanMulticastHandler;

public final class TitanMulticastHandlerDelegate implements ITitanMulticastHandler {
    private ITitanMulticastHandler titanMulticastHandler;
    private boolean dispatchInMainThread = false;

    public TitanMulticastHandlerDelegate(ITitanMulticastHandler titanMulticastHandler) {
       this.titanMulticastHandler = titanMulticastHandler;
    }

    @Override
    public boolean handleMessage(TitanMulticastMsg msg) {
        // A null wrapped handler counts as handled and returns true.
        return titanMulticastHandler != null ? titanMulticastHandler.handleMessage(msg) : true  ;
    }

    public ITitanMulticastHandler getTitanMulticastHandler() {
        return titanMulticastHandler;
    }


    public boolean isDispatchInMainThread() {
        return dispatchInMainThread;
    }

    public void setDispatchInMainThread(boolean dispatchInMainThread) {
        this.dispatchInMainThread = dispatchInMainThread;
    }
}
