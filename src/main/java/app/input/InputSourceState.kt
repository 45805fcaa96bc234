package app.input

/**
 * The input source in effect, as an [InputSource.rawValue].
 */
interface InputSourceState {
    fun getSource(): Int
}
