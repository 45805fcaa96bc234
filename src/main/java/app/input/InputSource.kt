/*
 * Wraps an integer code as a type-safe input source, Touch or Keyboard, without boxing.
 */
package app.input

import kotlin.jvm.JvmInline

@JvmInline
value class InputSource internal constructor(val rawValue : Int) {
    /**
     * Any raw value other than the two companion constants prints as "Error".
     */
    override fun toString() =
        if (this == Touch) "Touch"
        else if (this == Keyboard) "Keyboard"
        else "Error"

    companion object {
        val Touch = InputSource(0x1)
        val Keyboard = InputSource(0x2)
    }
}
