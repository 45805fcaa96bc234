package com.valdanor.basiccomponent.titan.jni;

/**
 * Where the native long-link engine calls back into Java.
 */
public final class C2Java {
    /**
     * Receiver of the engine's callbacks (the service stub).
     */
    public interface ICallBack {
    }

    private static volatile ICallBack callBack;

    private C2Java() {
    }

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }

    public static ICallBack getCallBack() {
        return callBack;
    }
}
