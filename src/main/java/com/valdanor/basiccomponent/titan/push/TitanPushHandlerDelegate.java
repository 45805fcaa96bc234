/*
 * Wraps an ITitanPushHandler with a flag for main-thread dispatch. It forwards handleMessage and
 * returns true when the wrapped handler is null. The flag defaults to false.
 */
package com.valdanor.basiccomponent.titan.push;

public final class TitanPushHandlerDelegate implements ITitanPushHandler {
    private ITitanPushHandler titanPushHandler;
    private boolean dispatchInMainThread = false;

    public TitanPushHandlerDelegate(ITitanPushHandler titanPushHandler) {
       this.titanPushHandler = titanPushHandler;
    }

    @Override
    public boolean handleMessage(TitanPushMessage msg) {
        return titanPushHandler != null ? titanPushHandler.handleMessage(msg) : true  ;
    }

    public ITitanPushHandler getTitanPushHandler() {
        return titanPushHandler;
    }


    public boolean isDispatchInMainThread() {
        return dispatchInMainThread;
    }

    public void setDispatchInMainThread(boolean dispatchInMainThread) {
        this.dispatchInMainThread = dispatchInMainThread;
    }
}
