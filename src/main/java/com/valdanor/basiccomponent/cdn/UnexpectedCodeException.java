/*
 * Checked exception that keeps the response code and the raw message apart from the combined
 * detail text.
 */
package com.valdanor.basiccomponent.cdn;

/**
 * 非预期状态码
 */
public class UnexpectedCodeException extends Exception {
    private static final String EXCEPTION_MESSAGE = "Unexpected response code: ";
    private final int responseCode;
    private final String message;

    public UnexpectedCodeException(int responseCode, String message) {
        super(EXCEPTION_MESSAGE + responseCode + ", message: " + message);
        this.responseCode = responseCode;
        this.message = message;
    }

    /**
     * Returns only the message given to the constructor, not the combined code-and-message text
     * passed to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "UnexpectedCodeException{" +
                "responseCode=" + responseCode +
                ", message='" + message + '\'' +
                '}';
    }
}
