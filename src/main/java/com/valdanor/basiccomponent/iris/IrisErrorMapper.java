/*
 * Maps exceptions from the download stack to negative integer codes. mapExceptionToCode tests the
 * type in a fixed order, and each branch passes through resolveErrorCode, which lets a matched
 * exception take its cause's code instead. getErrorCode returns the raw code while the network is
 * unavailable and a code shifted down by 100 while it is available. -404 is an internal "no match"
 * marker that getErrorCode never returns.
 */
package com.valdanor.basiccomponent.iris;

import calnetec.core.exception.DownloadSecurityException;
import calnetec.core.exception.FileBusyAfterRunException;
import calnetec.core.exception.InterruptException;
import calnetec.core.exception.NetworkPolicyException;
import calnetec.core.exception.PreAllocateException;
import calnetec.core.exception.ResumeFailedException;
import calnetec.core.exception.RetryException;

import android.database.sqlite.SQLiteFullException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.iris.exception.IrisFileNotFoundException;
import com.valdanor.basiccomponent.iris.exception.IrisTimeoutException;
import com.valdanor.basiccomponent.iris.exception.IrisUserCancel;
import com.valdanor.basiccomponent.iris.exception.IrisVerifyFailedException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.StreamResetException;

public class IrisErrorMapper {
    // 错误码为负值，无异常时为0
    // -404 表示未匹配到异常类型
    private static final int ERROR_CONTENT_LENGTH_INVALID_ERROR_CODE = -1; // -1
    /**
     * Code -2 is used for EOFException.
     */
    private static final int DOWNLOAD_INCOMPLETE_ERROR_CODE = -2; // -2
    /**
     * Code -3 is used for InterruptedIOException that is not a SocketTimeoutException.
     */
    private static final int ERROR_INTERRUPT_TOO_MANY_SYNC_EXCEPTION = -3; // -3
    /**
     * Code -4 is used for FileNotFoundException.
     */
    private static final int ERROR_RESPONSE_CODE_INVALID_ERROR_CODE = -4; // -4
    /**
     * Code -13 is used for HttpRetryException.
     */
    private static final int ERROR_CONNECT_ERROR_CODE = -13; // -13
    /**
     * Code -14 is used for SocketTimeoutException.
     */
    private static final int ERROR_REQUEST_ERROR_CODE = -14; // -14
    private static final int ERROR_UNKNOWN_HOST_ERROR_CODE = -15; // -15
    private static final int ERROR_CERTIFICATE_ERROR_CODE = -20; // -20

    /**
     * These three are used for RouteException, StreamResetException and
     * ConnectionShutdownException in that order.
     */
    private static final int UNKNOWN_RUNNABLE_ERROR = -30;
    private static final int SYNC_ERROR = -31;
    private static final int REQUEST_COMPOSE_ERROR = -32;

    private static final int DOWNLOAD_SECURITY_ERROR_CODE = -50; // from okdownload
    private static final int ERROR_FILE_CHANGE_AFTER_BREAKPOINT_ERROR_CODE = -51; // from okdownload
    private static final int ERROR_INTERRUPT_ERROR_CODE = -52; // from okdownload
    private static final int ERROR_NETWORK_POLICY_ERROR_CODE = -53; // from okdownload
    private static final int ERROR_LOCAL_FS_ERROR_CODE = -54; // from okdownload
    private static final int ERROR_FILE_CONFLICT_ERROR_CODE = -55; // from okdownload
    private static final int ERROR_RETRY_ERROR_CODE = -56; // 主动要求重试
    private static final int ERROR_VERIFY_FAILED_ERROR_CODE = -84; // 校验失败
    private static final int SQLITE_FULL_ERROR_CODE = -83; // sqlite full
    private static final int FILE_NOT_FOUND_ERROR_CODE = -82; // file not found
    private static final int USER_CANCEL_ERROR_CODE = -81; // 用户取消
    private static final int ERROR_TIMEOUT_CODE = -80; // 超时

    /**
     * The first matching instanceof wins, so a subclass must be tested above its superclass.
     * RuntimeException and IOException at the end catch whatever is left. Any other exception type
     * stays -404.
     */
    public static int mapExceptionToCode(@NonNull Exception e) {
        final int defaultResultCode = -404;

        int resultCode = defaultResultCode;
        if (e instanceof IrisVerifyFailedException) { // -84
            resultCode = resolveErrorCode(e, ERROR_VERIFY_FAILED_ERROR_CODE);
        } else if (e instanceof SQLiteFullException) { // -83
            resultCode = resolveErrorCode(e, SQLITE_FULL_ERROR_CODE);
        } else if (e instanceof IrisFileNotFoundException) { // -82
            resultCode = resolveErrorCode(e, FILE_NOT_FOUND_ERROR_CODE);
        } else if (e instanceof IrisUserCancel) { // -81
            resultCode = resolveErrorCode(e, USER_CANCEL_ERROR_CODE);
        } else if (e instanceof IrisTimeoutException) { // -80
            resultCode = resolveErrorCode(e, ERROR_TIMEOUT_CODE);
        } else if (e instanceof DownloadSecurityException) { // -50
            resultCode = resolveErrorCode(e, DOWNLOAD_SECURITY_ERROR_CODE);
        } else if (e instanceof FileBusyAfterRunException) { // -51
            resultCode = resolveErrorCode(e, ERROR_FILE_CHANGE_AFTER_BREAKPOINT_ERROR_CODE);
        } else if (e instanceof InterruptException) { // -52
            resultCode = resolveErrorCode(e, ERROR_INTERRUPT_ERROR_CODE);
        } else if (e instanceof NetworkPolicyException) { // -53
            resultCode = resolveErrorCode(e, ERROR_NETWORK_POLICY_ERROR_CODE);
        } else if (e instanceof PreAllocateException) { // -54
            resultCode = resolveErrorCode(e, ERROR_LOCAL_FS_ERROR_CODE);
        } else if (e instanceof ResumeFailedException) {  // -55
            resultCode = resolveErrorCode(e, ERROR_FILE_CONFLICT_ERROR_CODE);
        } else if (e instanceof RetryException) {  // -56
            resultCode = resolveErrorCode(e, ERROR_RETRY_ERROR_CODE);
        } else if (e instanceof EOFException) {
            resultCode = resolveErrorCode(e, DOWNLOAD_INCOMPLETE_ERROR_CODE);
        } else if (e instanceof ArrayIndexOutOfBoundsException) {
            resultCode = resolveErrorCode(e, -62);
        } else if (e instanceof StreamResetException) {
            resultCode = resolveErrorCode(e, SYNC_ERROR);
        } else if (e instanceof NumberFormatException) {
            resultCode = resolveErrorCode(e, -61);
        } else if (e instanceof SecurityException) {
            resultCode = resolveErrorCode(e, -68);
        } else if (e instanceof ConnectionShutdownException) {
            resultCode = resolveErrorCode(e, REQUEST_COMPOSE_ERROR);
        } else if (e instanceof TimeoutException) {
            resultCode = resolveErrorCode(e, -69);
        } else if (e instanceof SocketTimeoutException) {
            resultCode = resolveErrorCode(e, ERROR_REQUEST_ERROR_CODE);
        } else if (e instanceof HttpRetryException) {
            resultCode = resolveErrorCode(e, ERROR_CONNECT_ERROR_CODE);
        } else if (e instanceof NullPointerException) {
            resultCode = resolveErrorCode(e, -65);
        } else if (e instanceof UnsupportedOperationException) {
            resultCode = resolveErrorCode(e, -70);
        } else if (e instanceof NoSuchElementException) {
            resultCode = resolveErrorCode(e, -66);
        } else if (e instanceof ClassCastException) {
            resultCode = resolveErrorCode(e, -63);
        } else if (e instanceof FileNotFoundException) {
            resultCode = resolveErrorCode(e, ERROR_RESPONSE_CODE_INVALID_ERROR_CODE);
        } else if (e instanceof CertificateException) {
            resultCode = resolveErrorCode(e, ERROR_CERTIFICATE_ERROR_CODE);
        } else if (e instanceof SSLHandshakeException) {
            resultCode = resolveErrorCode(e, -40);
        } else if (e instanceof SSLPeerUnverifiedException) {
            resultCode = resolveErrorCode(e, -41);
        } else if (e instanceof UnknownHostException) {
            resultCode = resolveErrorCode(e, ERROR_UNKNOWN_HOST_ERROR_CODE);
        } else if (e instanceof IllegalArgumentException) {
            resultCode = resolveErrorCode(e, -64);
        } else if (e instanceof IllegalStateException) {
            resultCode = resolveErrorCode(e, -67);
        } else if (e instanceof InterruptedIOException) {
            resultCode = resolveErrorCode(e, ERROR_INTERRUPT_TOO_MANY_SYNC_EXCEPTION);
        } else if (e instanceof ConnectException) {
            resultCode = resolveErrorCode(e, -11); // ConnectException
        } else if (e instanceof SocketException) {
            resultCode = resolveErrorCode(e, -10); // SocketException
        } else if (e instanceof ProtocolException) {
            resultCode = resolveErrorCode(e, -12); // ProtocolException
        } else if (e instanceof RouteException) {
            resultCode = resolveErrorCode(e, UNKNOWN_RUNNABLE_ERROR); // RouteException
        } else if (e instanceof RuntimeException) {
            resultCode = resolveErrorCode(e, -60);
        } else if (e instanceof IOException) {
            resultCode = resolveErrorCode(e, ERROR_CONTENT_LENGTH_INVALID_ERROR_CODE); // IOException
        }
        return resultCode;
    }

    /**
     * 0 means no exception. When offline, the raw code is returned and an unmatched exception
     * becomes -100. When online, the code is shifted down by 100. For example,
     * SocketTimeoutException gives -14 offline and -114 online. An unmatched exception gives -200
     * online, the offline -100 shifted the same way.
     */
    public static int getErrorCode(@Nullable Exception e) {
        if (e == null) {
            return 0;
        }

        int errorCode;
        if (!IrisDownloadManager.isNetworkAvailable()) {
            errorCode = mapExceptionToCode(e);
            if (errorCode == -404) {
                errorCode = -100;
            }
        } else {
            errorCode = getShiftedErrorCode(e);
        }

        return errorCode;
    }

    // 优先使用 cause 对应的错误码，匹配不到时使用默认错误码
    public static int resolveErrorCode(@NonNull Exception e, int defaultErrorCode) {
        int errorCode = defaultErrorCode;
        if (e.getCause() instanceof Exception) {
            errorCode = mapExceptionToCode((Exception) e.getCause());
        }

        if (errorCode == -404) {
            return defaultErrorCode;
        }
        return errorCode;
    }

    public static int getShiftedErrorCode(@NonNull Exception e) {
        // Unmatched gives -200. For example, DownloadSecurityException (-50) becomes -150.
        return mapExceptionToCode(e) != -404 ? mapExceptionToCode(e) - 100 : -200;
    }
}
