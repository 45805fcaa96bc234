/*
 * Mutable holder of an error code, its message and a level, all set by the constructor.
 */
package model;

public class ErrorInfo {
    public int code;
    public String message;
    public int level;

    public ErrorInfo(int code, String message, int level) {
        this.code = code;
        this.message = message;
        this.level = level;
    }
}
