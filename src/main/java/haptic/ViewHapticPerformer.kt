/*
 * Plays haptic feedback through a wrapped View by mapping each HapticFeedbackType to its matching
 * Android HapticFeedbackConstants value.
 */
package haptic

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Implementation of [HapticPerformer] backed by an Android View
 * with an [HapticFeedbackConstants]
 */
internal class ViewHapticPerformer(
    private val view: View
) : HapticPerformer {
    override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {
        // Matching compares the wrapped Int values, and with no else branch any other type is
        // silently ignored.
        when (hapticFeedbackType) {
            HapticFeedbackType.LongPress -> view.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS
            )
            HapticFeedbackType.TextHandleMove ->
            view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
        }
    }
}
