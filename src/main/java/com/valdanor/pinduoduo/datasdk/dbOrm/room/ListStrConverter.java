/*
 * Lets Room store a list of strings in a single TEXT column by turning the list into JSON and back
 * through GsonUtil.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.room;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListStrConverter {
    @TypeConverter
    public static List<String> fromStrToList(String value) {
        // A NULL column comes back as an empty mutable list, never null, so callers can add to the
        // result directly.
        if (value == null) {
            return new ArrayList<>();
        } else {
            // An anonymous TypeToken keeps the List<String> element type, which Gson needs to
            // build the list.
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            return (List<String>) GsonUtil.fromJson(value, listType);
        }
    }

    @TypeConverter
    public static String fromListToStr(List<String> list) {
        return GsonUtil.toJson(list);
    }

}
