package com.valdanor.im.thread.infra.exception;

/**
 * A step of a steerable job failed.
 */
public class ExecuteException extends Exception {

    public ExecuteException(String message) {
        super(message);
    }

    public ExecuteException(String message, Throwable cause) {
        super(message, cause);
    }
}
