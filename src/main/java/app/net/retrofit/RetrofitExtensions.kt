/*
 * Runs Retrofit calls and turns failures into null results, and reads an error code and message
 * from a JSON error body. executeOrNull blocks the calling thread, while awaitBody and
 * awaitResponse enqueue the call and suspend until its callback resumes the coroutine. When an
 * HttpException is handled, a non-empty server message is shown as a toast; other failures are
 * only logged.
 */
package app.net.retrofit

import android.text.TextUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** getErrorCode - 解析错误码，不存在或解析失败时返回 0。 */
fun <T> Response<T>.getErrorCode(): Long {
    // string() consumes the error body, so it can be read only once per response.
    val errorBodyString = errorBody()?.string() ?: return 0L
    return try {
        // optLong gives 0 when error_code is missing or not numeric, the same as an unparseable
        // body; {"error_code":4001} gives 4001.
        JSONObject(errorBodyString).optLong("error_code")
    } catch (_: Exception) {
        0L
    }
}

/** getErrorMessage - 解析错误文案，不存在或解析失败时返回空字符串。 */
fun <T> Response<T>.getErrorMessage(): String {
    val errorBodyString = errorBody()?.string() ?: return ""
    return try {
        val json = JSONObject(errorBodyString)
        // A non-empty error_msg wins; otherwise errorMsg is used, so {"errorMsg":"bad"} gives
        // "bad".
        if (!TextUtils.isEmpty(json.optString("error_msg"))) json.optString("error_msg")
        else json.optString("errorMsg")
    } catch (_: Exception) {
        ""
    }
}

/**
 * executeOrNull - 同步执行请求并返回 body，失败时返回 null。
 *
 * HttpException 会提取服务端错误文案并提示；IOException 仅记录日志。
 */
fun <T> Call<T>.executeOrNull(): T? {
    return try {
        val response = execute()
        // An unsuccessful response yields null without reading its error body or showing a toast.
        if (response.isSuccessful) response.body() else null
    } catch (e: HttpException) {
        Log.printErrorStackTrace("RetrofitExtensions", "safelyExecute-HttpException", e)
        val errorMessage = e.response()?.getErrorMessage()
        if (!TextUtils.isEmpty(errorMessage)) ToastUtils.showToastMessage(errorMessage)
        null
    } catch (e: IOException) {
        Log.printErrorStackTrace("RetrofitExtensions", "safelyExecute-IOException", e)
        null
    }
}

/**
 * awaitBody - 异步执行请求并在协程中返回 body，失败返回 null。
 */
suspend fun <T> Call<T>.awaitBody(): T? = suspendCoroutine { continuation ->
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            continuation.resume(null)
            Log.printErrorStackTrace("RetrofitExtensions", "suspendExecute, ${call.request().url()}", t)
            handleHttpError(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // body() can be null even on success, so a null result does not always mean
                // failure.
                continuation.resume(response.body())
            } else {
                continuation.resume(null)
                Log.i(
                    "RetrofitExtensions",
                    "not success req: ${call.request().url()}\n rsp ${response.body()} \n msg ${response.getErrorMessage()}",
                )
            }
        }
    })
}

/**
 * awaitResponse - 异步执行请求并返回原始 Response，失败返回 null。
 */
suspend fun <T> Call<T>.awaitResponse(): Response<T>? = suspendCoroutine { continuation ->
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            continuation.resume(null)
            Log.printErrorStackTrace("RetrofitExtensions", "suspendExecuteResp, ${call.request().url()}", t)
            handleHttpError(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Every response is passed through, so callers must check isSuccessful themselves.
            continuation.resume(response)
        }
    })
}

/** handleHttpError - 统一处理 HTTP 异常并按需提示错误文案。 */
fun handleHttpError(t: Throwable) {
    if (t !is HttpException) return
    val errorMessage = t.response()?.getErrorMessage()
    if (!TextUtils.isEmpty(errorMessage)) {
        ToastUtils.showToastMessage(errorMessage)
    }
}
