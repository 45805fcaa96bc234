package com.valdanor.ktt.ime.enums

/**
 * What a command key of the symbol keyboard does, named in the keyboard's data by its lower-case
 * name.
 */
enum class KeyCommandType {
    NULL,
    EXIT;

    companion object {
        /**
         * The command named by the text, or NULL for any other text.
         */
        @JvmStatic
        fun fromString(text: String?): KeyCommandType =
            values().firstOrNull { it.name.equals(text?.trim(), ignoreCase = true) } ?: NULL
    }
}
