package com.valdanor.im.model;

/**
 * The outcome of a chat service call: the content on success, otherwise an error code (the
 * app's own codes below, or the network's status in networkCode) and a message.
 */
public class Result<T> {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NULL_RESPONSE = 2001;
    public static final int CODE_TIMEOUT = 2002;
    public static final int CODE_NOT_EXIST = 2003;
    public static final int CODE_LOCAL_NETWORK = 2004;
    public static final int CODE_UNTRUSTED_DEVICE = 2005;

    private final boolean success;
    private final T content;
    private final int code;
    private final long networkCode;
    private final String msg;

    private Result(boolean success, T content, int code, long networkCode, String msg) {
        this.success = success;
        this.content = content;
        this.code = code;
        this.networkCode = networkCode;
        this.msg = msg;
    }

    public static <T> Result<T> success() {
        return new Result<>(true, null, CODE_SUCCESS, 0, "");
    }

    public static <T> Result<T> success(T content) {
        return new Result<>(true, content, CODE_SUCCESS, 0, "");
    }

    public static <T> Result<T> error(int code) {
        return new Result<>(false, null, code, 0, "");
    }

    /**
     * A failed network answer: its status code and message.
     */
    public static <T> Result<T> error(int networkCode, String msg) {
        return new Result<>(false, null, networkCode, networkCode, msg);
    }

    public static <T> Result<T> nullResponseError() {
        return error(CODE_NULL_RESPONSE);
    }

    public static <T> Result<T> notExistError() {
        return error(CODE_NOT_EXIST);
    }

    public static <T> Result<T> localNetworkError() {
        return error(CODE_LOCAL_NETWORK);
    }

    public static <T> Result<T> unTrustedDeviceError() {
        return error(CODE_UNTRUSTED_DEVICE);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    public long getNetworkCode() {
        return networkCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Result{" +
                "success=" + success +
                ", content=" + content +
                ", code=" + code +
                ", networkCode=" + networkCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
