/*
 * Holds the shared HapticFeedbackType instances that wrap Android's long-press and
 * text-handle-move constants.
 */
package haptic

import android.view.HapticFeedbackConstants

internal object HapticConstants {
    val LongPress = HapticFeedbackType(HapticFeedbackConstants.LONG_PRESS)

    val TextHandleMove = HapticFeedbackType(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
}
