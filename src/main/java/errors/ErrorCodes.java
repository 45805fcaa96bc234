package errors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.cdn.NetDisconnectedException;
import com.valdanor.basiccomponent.cdn.UnexpectedCodeException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLException;

/**
 * Error codes of CDN fetches. An HTTP error keeps its status code; an exception maps to a
 * negative code by its kind, the codes that the error-code strategy lists name.
 */
public class ErrorCodes {

    public static final int UNKNOWN = -1;
    public static final int TIMEOUT = -1001;
    public static final int SSL = -1002;
    public static final int CONNECT = -1003;
    public static final int IO = -1004;
    public static final int CANCELED = -1005;
    public static final int UNKNOWN_HOST = -1006;
    public static final int PROTOCOL = -1007;
    public static final int SOCKET = -1008;

    /**
     * The exception a wrapper (ExecutionException, a RuntimeException around an IOException)
     * carries, else e itself.
     */
    @NonNull
    public static Exception unwrap(@NonNull Exception e) {
        Exception current = e;
        while ((current instanceof ExecutionException
                || (current instanceof RuntimeException && current.getCause() instanceof IOException))
                && current.getCause() instanceof Exception && current.getCause() != current) {
            current = (Exception) current.getCause();
        }
        return current;
    }

    public static int getErrorCode(@Nullable Exception e) {
        if (e == null) {
            return UNKNOWN;
        }
        if (e instanceof UnexpectedCodeException) {
            return ((UnexpectedCodeException) e).getResponseCode();
        }
        if (e instanceof NetDisconnectedException && e.getCause() instanceof Exception) {
            return getErrorCode((Exception) e.getCause());
        }
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL;
        }
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return CONNECT;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ProtocolException) {
            return PROTOCOL;
        }
        if (e instanceof SocketException || e instanceof EOFException) {
            return SOCKET;
        }
        if (e instanceof IOException) {
            String message = e.getMessage();
            if (message != null && message.toLowerCase().contains("canceled")) {
                return CANCELED;
            }
            if (e instanceof InterruptedIOException) {
                return TIMEOUT;
            }
            return IO;
        }
        return UNKNOWN;
    }
}
