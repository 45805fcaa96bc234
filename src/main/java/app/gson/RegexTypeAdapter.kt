package app.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义的 Regex 类 Gson 适配器，以字符串形式读写 JSON。
 */
class RegexTypeAdapter : TypeAdapter<Regex>() {
    override fun write(out: JsonWriter, value: Regex?) {
        out.value(value?.toString())
    }

    override fun read(reader: JsonReader): Regex? {
        // A JSON null is read back as null, and only the pattern text survives a round trip, not
        // the regex options.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val value = reader.nextString()
        return Regex(value)
    }
}
