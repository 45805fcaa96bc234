/*
 * Room type converters that store a List<String> column as JSON text through JsonUtils2 and parse
 * it back, keeping a null list null.
 */
package com.valdanor.pinduoduo.arch.vita.database;

import androidx.room.TypeConverter;

import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;

public class StringListConverter {

    @TypeConverter
    public String listToString(List<String> value) {
        return value == null ? null : JsonUtils2.toJson(value);
    }

    @TypeConverter
    public List<String> stringToList(String string) {
        return JsonUtils2.toList(string, String.class);
    }
}
