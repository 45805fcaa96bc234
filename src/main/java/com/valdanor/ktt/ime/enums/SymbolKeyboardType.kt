package com.valdanor.ktt.ime.enums

/**
 * How an entry of the symbol keyboard is laid out: no keys (a command), one key per character,
 * or one key per line.
 */
enum class SymbolKeyboardType {
    NO_KEY,
    SINGLE,
    LIST;

    companion object {
        /**
         * Whether entries of this type carry a list of keys.
         */
        @JvmStatic
        fun hasKeys(type: SymbolKeyboardType?): Boolean = type != null && type != NO_KEY
    }
}
