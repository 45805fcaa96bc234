package w4;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * One call of a page: the module, the method and the parameters it passed.
 */
public class RequestInfo {
    public final String module;
    public final String method;
    @Nullable
    public final JSONObject data;

    public RequestInfo(String module, String method, @Nullable JSONObject data) {
        this.module = module;
        this.method = method;
        this.data = data;
    }

    @Override
    public String toString() {
        return "RequestInfo{module='" + module + "', method='" + method + "', data=" + data + '}';
    }
}
