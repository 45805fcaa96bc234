/*
 * Exposes one default-configured Gson created when the class loads; getGson returns that shared
 * instance.
 */
package app.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class GsonHolder {
    public static final Gson GSON = new Gson();

    @NonNull
    public static Gson getGson() {
        return GSON;
    }
}
