package haptic

/**
 * Wraps a HapticFeedbackConstants Int; equality compares that Int, which the when in
 * ViewHapticPerformer relies on.
 */
@JvmInline
value class HapticFeedbackType internal constructor(private val value: Int) {
    companion object {
        /**
         * Haptic feedback constant indicating a long press has taken place. Performed concurrent
         * with a visual feedback (shown pressed state).
         */
        val LongPress: HapticFeedbackType
            get() = HapticConstants.LongPress

        /**
         * Haptic feedback constant indicating a text handle has been moved.
         */
        val TextHandleMove: HapticFeedbackType
            get() = HapticConstants.TextHandleMove
    }
}
