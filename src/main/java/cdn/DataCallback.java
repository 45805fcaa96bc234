package cdn;

/**
 * 请求结果回调, 成功时返回数据, 失败时返回异常
 */
public interface DataCallback {

    void onResult(byte[] bytes, Exception e);
}
