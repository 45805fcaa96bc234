/*
 * Keeps one Gson instance, built once, that reads and writes Uri and Regex values as plain JSON
 * strings.
 */
@file:JvmName("GsonHolder")

package app.gson

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import me.ele.lancet.base.annotations.ProviderFor

private val gson = GsonBuilder()
    .registerTypeAdapter(Uri::class.java, UriTypeAdapter())
    .registerTypeAdapter(Regex::class.java, RegexTypeAdapter())
    .create()

@ProviderFor
fun getGson(): Gson {
    return gson
}
