package haptic

/**
 * Performs a haptic feedback of the given type.
 */
internal interface HapticPerformer {
    fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType)
}
