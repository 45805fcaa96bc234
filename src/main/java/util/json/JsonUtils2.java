/*
 * Serializes objects to JSON with one shared Gson instance; null input or any serialization
 * exception yields an empty string instead.
 */
package util.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class JsonUtils2 {
  public static final Gson gson = new Gson();

  @NonNull
  public static String toJson(Object source) {
    if (source == null) {
      return "";
    }
    try {
      return gson.toJson(source);
    } catch (Exception e) {
      return "";
    }
  }
}
