package app.gson

import android.net.Uri
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class UriTypeAdapter : TypeAdapter<Uri>() {
    override fun write(out: JsonWriter, uri: Uri?) {
        out.value(uri?.toString())
    }

    override fun read(reader: JsonReader): Uri {
        // A JSON null makes nextString throw, and Uri.parse accepts any string without checking
        // it.
        val value = reader.nextString()
        return Uri.parse(value)
    }
}
