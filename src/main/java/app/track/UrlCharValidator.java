/*
 * Decides whether a string already looks percent-encoded. The static block fills two 256-bit sets,
 * allowed characters and hex digits, and isEncodedValue returns true only when every character is
 * allowed, none is whitespace, no % is malformed and at least one valid %XY escape appears.
 */
package app.track;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.BitSet;

/**
 * 验证字符串中是否包含已经编码的字符
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class UrlCharValidator {
    public static BitSet allowedChars = new BitSet(256);
    // Only digits and uppercase A to F are hex here, so an escape such as %2f counts as malformed.
    public static BitSet hexChars = new BitSet(256);

    static {
        // letters
        for (int i = 'a'; i <= 'z'; i++) {
            allowedChars.set(i);
        }
        // letters
        for (int i = 'A'; i <= 'Z'; i++) {
            allowedChars.set(i);
            if (i <= 'F') {
                hexChars.set(i);
            }
        }
        // digits
        for (int i = '0'; i <= '9'; i++) {
            allowedChars.set(i);
            hexChars.set(i);
        }
        allowedChars.set(' ');
        allowedChars.set('-');
        allowedChars.set('_');
        allowedChars.set('.');
        allowedChars.set('*');
        allowedChars.set('+');
        allowedChars.set('%');
    }

    /**
     * 判断字符串中是否包含已经编码的字符
     *
     * @param url 待判断的字符串
     * @return true则表示已经被编码，否则表示没有
     */
    public static final boolean isEncodedValue(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        char[] chars = url.toCharArray();
        boolean haveInvalidBytes = false;
        boolean haveEscapedBytes = false;

        for (int i = 0; i < chars.length; i++) {
            if (Character.isWhitespace(chars[i])) {
                return false;
            }
            // walk characters
            if (!allowedChars.get(chars[i])) {
                return false;
            }
            if (chars[i]=='%') {
                // must be in %xy form and xy must be both HEX
                if (!(i<chars.length-2 && hexChars.get(chars[i+1]) && hexChars.get(chars[i+2]))) {
                    haveInvalidBytes=true;
                }
                else {
                    haveEscapedBytes=true;
                }
            }
        }
        if (haveInvalidBytes) {
            return false;
        }
        return haveEscapedBytes;
    }
}
