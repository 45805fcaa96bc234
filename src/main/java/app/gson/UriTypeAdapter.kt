package app.gson

import android.net.Uri
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class UriTypeAdapter : TypeAdapter<Uri>() {
    override fun write(out: JsonWriter, uri: Uri?) {
        out.value(uri?.toString())
    }

    override fun read(reader: JsonReader): Uri? {
        // A JSON null is read as a null Uri, and Uri.parse accepts any string without checking
        // it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val value = reader.nextString()
        return Uri.parse(value)
    }
}
