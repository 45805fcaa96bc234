/*
 * One formatter, pattern yyyy/MM/dd HH:mm:ss, is returned to every getDateFormat caller.
 */
package app.log3

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatHolder {
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINESE)

    fun getDateFormat(): SimpleDateFormat {
        return this.dateFormat
    }
}
