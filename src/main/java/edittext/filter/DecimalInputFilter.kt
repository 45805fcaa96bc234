/*
 * Restricts typed text to non-negative decimal numbers with at most two digits after the point, by
 * rewriting or blanking each proposed change in filter. A multi-character insert, such as a paste,
 * is kept only when the field is empty and the insert holds just digits and points. A single
 * character is checked against the current text for leading zeros and duplicate points. Both paths
 * then meet a final check that refuses any insert after the point once two decimals exist. The
 * returned string replaces the change, so an empty result rejects it.
 */
package edittext.filter

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class DecimalInputFilter : InputFilter {
    /**
     * 最大保留小数
     */
    private val maxDecimalPlaces = 2

    /**
     * 小数点
     */
    private val decimalSeparator = "."

    /**
     * 数字判断的正则表达式
     */
    private val numberPattern = Pattern.compile("([0-9]|\\.)*")

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        var strInput = "$source"
        var strDest = "$dest"
        // 输入字符串的处理
        if (end - start > 1) {
            val matcher = numberPattern.matcher(source)
            if (!TextUtils.isEmpty(strDest) || !matcher.matches()) {
                // 目标非空或含非法字符时，丢弃整段输入
                strInput = ""
            } else {
                // Drops inputs with a leading zero that is not "0." such as "05" or "05.3", while
                // "0.5" passes because its second character is the point.
                if (strInput.contains(decimalSeparator) && strInput[0] == '0' && strInput[1] != '.' || !strInput.contains(
                        decimalSeparator
                    ) && strInput[0] == '0'
                ) {
                    strInput = "" // 首位输入0时，直接丢弃
                }
                // 只保留两位小数
                if (strInput.contains(decimalSeparator)) {
                    // For "12.3456" the last point is at index 2, so dotStr ".3456" has length 5 >
                    // 3 and the input is cut to "12.34".
                    val dotStr = strInput.substring(strInput.lastIndexOf(decimalSeparator))
                    if (dotStr.length > maxDecimalPlaces + 1) {
                        strInput =
                            strInput.substring(0, strInput.lastIndexOf(decimalSeparator) + maxDecimalPlaces + 1)
                    }
                }
            }
        } else {
            // 单个输入的处理
            if (TextUtils.isEmpty(strDest)) {
                // 首位字符的合法性验证
                if (strInput == decimalSeparator) strInput = "0." // 直接输入点号时，转化为0.
            } else {
                // 中间字符的合法性验证
                if (strInput == decimalSeparator) {
                    // 目标字符串已包含点号时，直接丢弃此次输入
                    if (strDest.contains(decimalSeparator) || dstart == 0 && dend == 0) strInput = ""
                } else if (!strInput.contains(decimalSeparator) && strInput == "0") {
                    // Rejects a zero at the very start, and a second zero right after a leading
                    // zero, so "00" cannot form.
                    if (dstart == 0 && dend == 0 || strDest[0] == '0' && dstart == 1 && dend == 1) strInput = ""
                } else if (strDest[0] == '0' && (!strDest.contains(decimalSeparator) || dstart <= 1)) {
                    // When the text starts with 0, any digit after it is refused without a point,
                    // and so is any digit at position 0 or 1.
                    strInput = ""
                }
            }
        }

        // 拦截小数点后的数字
        if (strDest.contains(decimalSeparator)) {
            val decimalIndex = strDest.indexOf(decimalSeparator)
            // With dest "1.23", decimalIndex is 1 and 4 - 1 = 3 > 2, so inserting at dstart 2 or
            // later is refused.
            if (strDest.trim().length - decimalIndex > maxDecimalPlaces && dstart > decimalIndex){
                return ""
            }
        }

        return strInput
    }
}
