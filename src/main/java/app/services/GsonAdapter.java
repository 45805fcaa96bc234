package app.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect.JsonParser2;

import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;

/**
 * Adapts JsonUtils2 to JsonParser2. Both methods delegate without any handling of their own for
 * null or malformed json.
 */
public class GsonAdapter implements JsonParser2 {


    /**
     * to List<T>
     *
     * @param json  json content
     * @param clazz target type
     * @return list<T>
     */
    @Override
    @NonNull
    public <T> List<T> fromJsonList(@Nullable String json, @NonNull Class<T> clazz) {
        return JsonUtils2.fromJsonToList(json, clazz);
    }

    /**
     * to T
     *
     * @param json  json content
     * @param clazz target type
     * @param <T>   type T
     * @return T
     */
    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils2.fromJson(json, clazz);
    }

}
