/*
 * Computes word-wise cursor jumps over fixed text for one locale, using a single TextBreakIterator
 * built over the whole text. Each lookup first tests the position one step away from the origin to
 * choose between separator and word boundaries. It maps BreakIterator.DONE back to the origin, so
 * the caret stays put instead of getting an invalid offset.
 */
package text.cursor

import androidx.compose.ui.text.android.InternalPlatformTextApi
import java.text.BreakIterator
import java.util.Locale

/**
 * 文本边界查找类.
 */
@InternalPlatformTextApi
class TextBoundaryHelper(locale: Locale, text: CharSequence) {
    /**
     * Spans 0 to text.length, so offsets passed in and returned are whole-text positions.
     */
    val iterator = TextBreakIterator(text, 0, text.length, locale)

    /**
     * Finds the previous boundary of [originOffset], or [originOffset] if there is none.
     */
    fun previousBoundary(originOffset: Int): Int {
        // The separator test uses the position from prevOffset, not originOffset itself.
        val previousWordPosition =
            if (iterator.isAfterSeparator(iterator.prevOffset(originOffset))) {
                iterator.prevSeparatorBoundary(originOffset)
            } else {
                iterator.prevWordBoundary(originOffset)
            }

        // DONE means no boundary exists before the origin, for example at offset 0.
        return if (previousWordPosition == BreakIterator.DONE) {
            originOffset
        } else {
            previousWordPosition
        }
    }

    /**
     * Finds the next boundary of [originOffset], or [originOffset] if there is none.
     */
    fun nextBoundary(originOffset: Int): Int {
        val nextWordPosition =
            if (iterator.isBeforeSeparator(iterator.nextOffset(originOffset))) {
                iterator.nextSeparatorBoundary(originOffset)
            } else {
                iterator.nextWordBoundary(originOffset)
            }

        return if (nextWordPosition == BreakIterator.DONE) {
            originOffset
        } else {
            nextWordPosition
        }
    }
}
