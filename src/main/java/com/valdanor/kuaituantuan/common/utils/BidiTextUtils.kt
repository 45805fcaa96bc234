package com.valdanor.kuaituantuan.common.utils

/**
 * Text that reads the same but is stored differently, so that pasted copy is not folded as a
 * repeat: each line is kept in reverse order behind a right-to-left override, which draws it back
 * in its original order.
 */
object BidiTextUtils {

    private const val RIGHT_TO_LEFT_OVERRIDE = '\u202E'
    private const val POP_DIRECTIONAL_FORMATTING = '\u202C'

    fun processText(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return text.split('\n').joinToString("\n") { line ->
            if (line.isEmpty()) {
                line
            } else {
                RIGHT_TO_LEFT_OVERRIDE + reverseCodePoints(line) + POP_DIRECTIONAL_FORMATTING
            }
        }
    }

    private fun reverseCodePoints(line: String): String {
        val codePoints = line.codePoints().toArray()
        val sb = StringBuilder(line.length)
        for (i in codePoints.indices.reversed()) {
            sb.appendCodePoint(codePoints[i])
        }
        return sb.toString()
    }
}
