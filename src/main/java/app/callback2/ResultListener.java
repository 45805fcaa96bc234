package app.callback2;

/**
 * Receives the answer to a bridge call: code 0 is success, any other code an error (60002 = not
 * implemented); resp is the payload or null.
 */
public interface ResultListener {

    void onResult(int code, Object resp);
}
