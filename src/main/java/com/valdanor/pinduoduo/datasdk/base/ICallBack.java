/*
 * Callback that receives either a typed result or an error id with details.
 */
package com.valdanor.pinduoduo.datasdk.base;

public interface ICallBack<T> {

    void onSuccess(T data);

    void onError(String errorId, Object errorInfo);
}
