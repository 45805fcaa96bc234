package com.valdanor.ktt.ime.symbol

/**
 * One key of the symbol keyboard: the text it types and the label it shows (the text itself
 * unless given).
 */
class SimpleKeyBean @JvmOverloads constructor(val text: String, label: String? = null) {
    val label: String = if (label.isNullOrEmpty()) text else label

    override fun toString(): String = "SimpleKeyBean(text=$text, label=$label)"
}
