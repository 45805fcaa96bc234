/*
 * Holds the current input source in Compose state so that readers recompose when it changes.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

/**
 * 实现InputSource holder.
 * @param inputSource init input source value
 */
class InputSourceHolder(inputSource : InputSource, private val filter : (InputSource) -> Boolean)
    : InputSourceState {
    /**
     * The initial value is stored without passing through the filter.
     */
    private val state = mutableStateOf(inputSource)

    override fun getSource(): Int {
        return state.value.rawValue
    }

    fun setSource(inputSource : InputSource) {
        // A rejected source leaves the previous value in place.
        if (!filter(inputSource)) return
        state.value = inputSource
    }
}
