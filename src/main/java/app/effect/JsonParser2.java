/*
 * Converts JSON text into typed objects. The list form accepts null input and must always return a
 * non-null list.
 */
package app.effect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface JsonParser2 {
  @NonNull
  <T> List<T> fromJsonList(@Nullable String json, @NonNull Class<T> clazz);

  <T> T fromJson(String jsonStr, Class<T> clazz);
}
