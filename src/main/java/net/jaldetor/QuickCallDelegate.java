package net.jaldetor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.NeedReturnException;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.net_base.hera.model.Options;

import java.io.IOException;
import java.lang.reflect.Type;

import callinfo.CallRecord;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * quickcall回调
 */
public interface QuickCallDelegate {
    /**
     * 事件回调
     *
     * @param eventName 事件名
     * @param record    事件记录
     */
    void dispatchEvent(@Nullable String eventName, @Nullable CallRecord record);

    /**
     * 结果回调
     *
     * @param result 结果
     */
    void onResult(@Nullable Object result);

    /**
     * 创建call
     *
     * @param request request
     * @param options options
     * @return call
     */
    @Nullable
    Call createCall(@NonNull Request request, @NonNull Options options);

    /**
     * 获取开关值
     *
     * @param key          开关名
     * @param defaultValue 默认值
     * @return 开关值
     */
    boolean getFlag(@NonNull String key, boolean defaultValue);

    /**
     * 获取完整response
     *
     * @param body body
     * @param type type
     * @param call call
     * @return response
     * @throws NeedReturnException e
     * @throws IOException         e
     */
    @Nullable
    HttpResponse executeQuickCall(@Nullable Response body, @Nullable Type type, @Nullable QuickCall call) throws NeedReturnException, IOException;

    /**
     * 创建stream call
     *
     * @param request request
     * @param options options
     * @return call
     */
    @Nullable
    Call createStreamCall(@NonNull Request request, @NonNull Options options);
}
