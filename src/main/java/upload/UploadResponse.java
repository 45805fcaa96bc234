/*
 * Each accessor runs "throw null"; throwing a null reference makes Java raise
 * NullPointerException, so no getter ever returns.
 */
package upload;

import org.json.JSONObject;

/**
 * 上传返回的包装类，方法均为占位实现，调用时抛出 NullPointerException
 */
public class UploadResponse {
    public int getStatusCode() {
        throw null;
    }

    public String getContentType() {
        throw null;
    }

    public boolean isCompressed() {
        throw null;
    }

    public boolean hasBody() {
        throw null;
    }

    public byte[] getBody() {
        throw null;
    }

    public JSONObject getJson() {
        throw null;
    }

}
