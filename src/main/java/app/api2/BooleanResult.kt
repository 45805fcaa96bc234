/*
 * Wraps a nullable Boolean read from the JSON key result.
 */
package app.api2

import com.google.gson.annotations.SerializedName

class BooleanResult(@field:SerializedName("result") private val result: Boolean? = null) {
    /**
     * Returns null when the key was missing from the JSON.
     */
    fun getResult(): Boolean? {
        return result
    }
}
