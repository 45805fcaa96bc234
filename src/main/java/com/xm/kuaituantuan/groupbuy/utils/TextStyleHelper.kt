/*
 * Applies a small CSS-like inline style string to a TextView. applyInlineStyle splits the string
 * into semicolon-separated key:value pairs and handles color, background-color, background and
 * border-color. It passes every color value to parseColor, which accepts hex forms understood by
 * Color.parseColor, short #rgb, rgb(...) and rgba(...), and falls back to white or transparent.
 */
package com.xm.kuaituantuan.groupbuy.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.util.gone
import java.util.regex.Pattern
import app.ui2.DisplayAdapter

class TextStyleHelper {
    companion object {
        fun applyInlineStyle(item: String?, text: TextView) {
            // Null or blank input leaves the view untouched.
            if (item.isNullOrBlank()) return
            val tempStyle = item.split(";")
            // Captured once before the loop. When the background is a GradientDrawable,
            // background-color and border-color recolor it in place and keep its shape.
            val textDrawable = (text.background as? GradientDrawable)
            tempStyle.forEach {
                // An entry that does not split into exactly two parts, such as "color" or "a:b:c",
                // hides the view. An empty entry, as after a trailing semicolon, is skipped.
                val style = it.split(":").takeIf { list -> list.size == 2 }
                if (style == null) {
                    if (it.isNotEmpty()) text.gone()
                    return@forEach
                }
                // Keys are trimmed before matching, and unknown keys are ignored.
                when (style[0].trim()) {
                    "color" -> {
                        val tempColor = style[1].trim()
                        text.setTextColor(parseColor(tempColor))
                    }
                    "background-color" -> {
                        val tempColor = style[1].trim()
                        if (textDrawable != null) {
                            textDrawable.setColor(parseColor(tempColor))
                        } else {
                            text.background = ColorDrawable(parseColor(tempColor))
                        }
                    }
                    "background" -> {
                        // Any background value hides the view rather than being applied.
                        text.gone()
                    }
                    "border-color" -> {
                        // A value of none leaves the stroke as it is. Otherwise only the first
                        // whitespace-separated token starting with rgb is used, e.g. "1px solid
                        // rgb(255,0,0)" gives rgb(255,0,0), drawn as a 1 dp stroke; nothing
                        // happens unless the background is a GradientDrawable.
                        if (TextUtils.equals(style[1].trim(), "none")) return@forEach
                        style[1].trim().split(Pattern.compile("\\s+")).firstOrNull { color -> color.startsWith("rgb") }?.let {
                            textDrawable?.setStroke(DisplayAdapter.dpToPx(1.0f), parseColor(it))
                        }
                    }
                }
            }
        }

        private fun parseColor(color: String?): Int {
            // Null input is treated like text with no known prefix and yields Color.TRANSPARENT.
            val safeHex = color.orEmpty().trim()
            return when {
                safeHex.startsWith("#") -> {
                    // expands the short form #rgb to #rrggbb
                    val hex = if (safeHex.length == 4) {
                        "#" + safeHex.filterIndexed { i, _ -> i > 0 }
                            .toList().joinToString("") { "$it$it" }
                    } else {
                        safeHex
                    }
                    // For example, "#f0a" is first expanded to "#ff00aa". Strings Color.parseColor
                    // rejects, such as "#ggg", fall back to Color.WHITE.
                    try {
                        Color.parseColor(hex)
                    } catch (e: Throwable) {
                        Color.WHITE
                    }
                }

                // Checked before the rgb branch because every rgba string also starts with rgb.
                safeHex.startsWith("rgba") -> {
                    val rgba = safeHex.replace("rgba", "").substringAfter("(")
                        .substringBefore(")").split(",")
                        .takeIf { it.size == 4 } ?: return Color.TRANSPARENT
                    // Alpha is a 0..1 fraction scaled to 0..255 and rounded, e.g. 0.5 gives (127.5
                    // + 0.5).toInt() = 128. An unparsable alpha counts as 1.0 and gives 255.
                    val alpha = ((rgba[3].toFloatOrNull() ?: 1.0f) * 255f + 0.5f).toInt()
                    // Channels that do not parse as integers, such as "12.5", become 0.
                    val r = rgba[0].toIntOrNull() ?: 0
                    val g = rgba[1].toIntOrNull() ?: 0
                    val b = rgba[2].toIntOrNull() ?: 0
                    Color.argb(alpha, r, g, b)
                }

                safeHex.startsWith("rgb") -> {
                    // For example, rgb(0,128,255) splits into three parts and gives Color.rgb(0,
                    // 128, 255); any other part count returns transparent.
                    val rgb = safeHex.replace("gba", "").substringAfter("(")
                        .substringBefore(")").split(",")
                        .takeIf { it.size == 3 } ?: return Color.TRANSPARENT
                    val r = rgb[0].toIntOrNull() ?: 0
                    val g = rgb[1].toIntOrNull() ?: 0
                    val b = rgb[2].toIntOrNull() ?: 0
                    Color.rgb(r, g, b)
                }

                safeHex == "none" -> {
                    Color.TRANSPARENT
                }

                else -> {
                    Color.TRANSPARENT
                }
            }
        }
    }
}
