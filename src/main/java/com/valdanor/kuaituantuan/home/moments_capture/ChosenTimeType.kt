/*
 * Pairs each time-range choice with an integer code, and fromCode maps a code back to its choice.
 */
package com.valdanor.kuaituantuan.home.moments_capture

enum class ChosenTimeType(val type: Int) {
    NO_CHOSEN(-1),
    CUREENT_ONE_DAY(0),
    CUREENT_THREE_DAY(1),
    CUREENT_SEVEN_DAY(2),
    CUREENT_THIRTY_DAY(3),
    CUSTOM_TIME(4);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): ChosenTimeType? {
            // A code with no match returns null rather than NO_CHOSEN, so only -1 yields
            // NO_CHOSEN.
            for (value in values()) if (value.type == code) return value
            return null
        }
    }
}
