/*
 * Static string helpers for display text, input checks and identifiers. They strip anchor tags,
 * count and trim by display width (chars 1 to 126 count one, others two), mask and hash phone
 * numbers, filter characters by Unicode range or block, build n-grams from speech-recognition
 * text, format hex and UUIDs, and compare with null tolerance. The regex-based methods compile
 * their pattern on every call. The one shared state is phoneHashEnabled, which steers both
 * isPhoneHashed and phoneHashValue, and resource lookups go through the application object from
 * PddActivityThread.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.app.PddActivityThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helper function.
 */
public class StringUtil {

    /**
     * Public and mutable: when false, phoneHashValue returns its input unchanged and isPhoneHashed
     * reports every number as hashed.
     */
    public static boolean phoneHashEnabled = true;

    public static String aTagToPlainText(String plainText) {
        // The lazy quantifiers make each <a ...>text</a> pair match separately,
        // case-insensitively, so "x <a href=1>A</a> y <a>B</a>" becomes "x A y B"; without DOTALL,
        // a tag spanning a line break is left as is.
        String aTagPattern = "<a.*?>(.*?)</a>";
        Pattern p = Pattern.compile(aTagPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(plainText);
        StringBuilder builder = new StringBuilder();
        int lastEnd = 0;
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            builder.append(plainText.substring(lastEnd, start));
            builder.append(m.group(1));
            lastEnd = end;
        }
        // Appends whatever follows the last match, or the whole input when there was none.
        builder.append(plainText.substring(lastEnd, plainText.length()));

        return builder.toString();
    }

    /**
     * Returns false only when the whole string is a single non-letter character.
     */
    public static boolean isALetter(String s) {
        Pattern p = Pattern.compile("[^a-zA-Z]");
        Matcher m = p.matcher(s);
        return !m.matches();
    }

    /**
     * Check this string is contain chinese.
     *
     * @param s string
     * @return contain or not
     */
    public static boolean containsChinese(String s) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Only the ASCII space counts; tabs and other whitespace do not.
     */
    public static boolean containsSpace(String keyword) {
        return keyword.contains(" ");
    }

    /**
     * Count a string's half width chars.
     *
     * @param str string
     * @return count
     */
    public static int counterChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        int count = 0;
        char tempChar;
        // Counts UTF-16 units: chars 1 to 126 add one, and anything else, including 0, 127 and
        // each half of a surrogate pair, adds two, so "ab中" gives 4.
        for (int i = 0; i < str.length(); i++) {
            tempChar = str.charAt(i);
            if (tempChar > 0 && tempChar < 127) {
                //half width
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }

    /**
     * Checks that the string consists of digits only (an empty string matches too).
     *
     * @param s string
     * @return is a number or not
     */
    public static boolean isDigital(String s) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Checkout a char is Chinese.
     *
     * @param c char
     * @return is this or not
     */
    public static boolean isChineseChar(char c) {
        // Same range as containsChinese, U+4E00 to U+9FA5, tested on the single char.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(String.valueOf(c));
        return m.find();
    }

    public static boolean isEmoji(char c) {
        String patternString = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(patternString, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(String.valueOf(c));
        boolean isEmoji = matcher.find();
        // If no symbol range matched, the char is still reported when it is a control char other
        // than tab, LF and CR, a surrogate half 0xD800 to 0xDFFF, or 0xFFFE/0xFFFF; U+0000 is
        // excluded and returns false.
        if (isEmoji) {
            return true;
        } else {
            //无表情，但非中文、英文、数字、空格时，过滤掉
            if (c != 0x0000 && c != 0x0009 && c != 0x000A && c != 0x000D && !(c >= 0x0020 && c <= 0xD7FF) && !(c >= 0xE000 && c <= 0xFFFD)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The parameters act as follows: replacement is the text searched, match is what to find, and
     * origin is what each match becomes. A null replacement gives null, an empty match returns
     * replacement untouched, and a null origin deletes the matches.
     */
    @Nullable
    public static String replaceAll(@Nullable String replacement, @Nullable String match, @Nullable String origin) {
        if (replacement == null) {
            return null;
        }
        if (isEmpty(match)) {
            return replacement;
        }

        if (origin == null) {
            origin = "";
        }
        int replacementLength = replacement.length();//最后需要append出来的
        int matchLength = match.length();//用来查找的
        int originLength = origin.length();//用来换的
        int length = replacementLength;
        // When match and origin differ in length, a first pass counts matches to size the builder
        // exactly; for "a-b-c", "-", "" that is 5 + (0 - 1) * 2 = 3.
        if (matchLength != originLength) {
            int count = 0;
            int last = 0;
            while (true) {
                int index = replacement.indexOf(match, last);
                if (index == -1) {
                    break;
                }
                count++;
                last = index + matchLength;
            }
            if (count == 0) {
                return replacement;
            }
            length = replacementLength + ((originLength - matchLength) * count);

        }
        int last = 0;
        int index = replacement.indexOf(match, last);
        // Needed for equal lengths, where no counting pass has ruled out the no-match case.
        if (index == -1) {
            return replacement;
        }
        StringBuilder buf = new StringBuilder(length);
        while (index != -1) {
            // Copies the text between matches, then origin; the search resumes after the match, so
            // overlapping occurrences are not replaced twice.
            buf.append(replacement, last, index).append(origin);
            last = index + matchLength;
            index = replacement.indexOf(match, last);
        }
        buf.append(replacement, last, replacementLength);
        return buf.toString();
    }

    /**
     * Check string is empty or null.
     *
     * @param string string
     * @return result
     */
    public static boolean isEmptyOrNull(String string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        // The literal text "null", in any case, is treated as empty too.
        if ("null".equalsIgnoreCase(string)) {
            return true;
        }
        return false;
    }

    /**
     * Treats null and empty strings as equal; otherwise compares exactly.
     */
    public static boolean isEqualIgnoreBroadSense(String source, String dest) {
        // Null and "" compare equal to each other; a non-empty source needs an exact,
        // case-sensitive match.
        if (isEmpty(source)) {
            return isEmpty(dest);
        } else {
            return source.equals(dest);
        }
    }

    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * Gets a string resource from the application.
     */
    public static String getString(int id) {
        return PddActivityThread.getApplication().getString(id);
    }

    /**
     * Make a mask number which can show formatted quick.
     */
    public static String getSecretNumber(String number, int leastEnd) {
        // Null or empty gives three stars whatever leastEnd is.
        if (number == null || number.length() == 0) {
            return "***";
        }
        // Inputs no longer than leastEnd are fully starred, one star per char.
        if (number.length() <= leastEnd) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                stringBuilder.append("*");
            }
            return stringBuilder.toString();
        }
        // Up to max(leastEnd, 4) + 4 chars, the first four are starred and the rest shown: with
        // leastEnd 4, "1234567" gives "****567".
        if (number.length() <= Math.max(leastEnd, 4) + 4) {
            return "****" + number.substring(Math.min(4, number.length()), number.length());
        }
        // Longer numbers keep all but the last eight chars, replace the next four with stars and
        // keep the last four: "13812345678" gives "138****5678".
        String first = number.substring(0, number.length() - 4 - 4);
        String second = number.substring(number.length() - 4, number.length());
        return first + "****" + second;
    }

    public static boolean isPhoneHashed(String phoneNumber) {
        return !phoneHashEnabled || phoneNumber.startsWith("*#*");
    }

    public static String phoneHashValue(String origin) {
        if (phoneHashEnabled) {
            // The value is wrapped in "*#*" and "#*#" before being passed to MD5Utils.digest.
            return makeMd5("*#*" + origin + "#*#");
        }
        return origin;
    }

    public static boolean isSpace(char text) {
        return text == ' ';
    }

    public static boolean isLetterOrDigit(char text) {
        return ('A' <= text && text <= 'Z') ||
                ('a' <= text && text <= 'z') ||
                ('0' <= text && text <= '9');
    }

    /**
     * Same ASCII test as the char overload but on code points: 65 to 90, 97 to 122 and 48 to 57;
     * supplementary code points never pass.
     */
    private static boolean isLetterOrDigit(int codePoint) {
        return (65 <= codePoint && codePoint <= 90) ||
                (97 <= codePoint && codePoint <= 122) ||
                (48 <= codePoint && codePoint <= 57);
    }


    public static CharSequence getMaxLengthStr(int length, CharSequence originStr) {
        if (originStr == null) {
            return "";
        }
        // A length of 0 or less means no limit; otherwise "abcdef" with 3 becomes "abc...", three
        // chars plus the dots.
        if (length > 0 && originStr.length() > length) {
            return originStr.subSequence(0, length) + "...";
        }
        return originStr;
    }

    public static String removeBlanks(String str) {
        if (str != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            // Walking backwards keeps the remaining indices valid after deleteCharAt shifts later
            // chars left.
            for (int i = stringBuilder.length() - 1; i >= 0; i--) {
                if (' ' == stringBuilder.charAt(i) ||
                        '\n' == stringBuilder.charAt(i) ||
                        '\t' == stringBuilder.charAt(i) ||
                        '\r' == stringBuilder.charAt(i)) {
                    stringBuilder.deleteCharAt(i);
                }
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * filter UCS4 character
     */
    public static final String filterUCS4(final String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        //过滤性能优化，这里先判断是否存在需要过滤的字符
        if (str.length() == str.codePointCount(0, str.length())) {
            // Equal length and code-point count means no surrogate pair is present, so the input
            // is returned without copying.
            return str;
        }
        int i = 0;
        StringBuilder outStr = new StringBuilder();
        while (i < str.length()) {
            int codePoint = str.codePointAt(i);
            int charNum = Character.charCount(codePoint);
            i += charNum;
            // Drops every code point above U+FFFF, such as most emoji, whose two chars were
            // stepped over together via charCount.
            if (Character.isSupplementaryCodePoint(codePoint)) {
                continue;
            }
            outStr.appendCodePoint(codePoint);
        }
        return outStr.toString();
    }

    /**
     * filter non Chinese/Letter/Digit
     *
     * @return pure CJK string
     */
    public static final String filterStringCJK(final String str) {
        String resultStr = null;
        // Null or whitespace-only input returns null rather than an empty string.
        if (str != null && str.trim().length() != 0) {
            int i = 0;
            StringBuilder outStr = new StringBuilder();
            while (i < str.length()) {
                int codePoint = str.codePointAt(i);
                int charNum = Character.charCount(codePoint);
                i += charNum;
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(codePoint);
                // Keeps only the CJK Unified Ideographs block and ASCII letters or digits;
                // punctuation, spaces and ideographs from extension blocks are dropped.
                if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub)
                        || StringUtil.isLetterOrDigit(codePoint)) {
                    outStr.appendCodePoint(codePoint);
                }
            }
            resultStr = outStr.toString();
        }
        return resultStr;
    }

    /**
     * Extract Chinese ngram from ASR string
     */
    public static final Set<String> filterAsrString(final String asrString) {
        Set<String> ngramSet = new HashSet<>();
        // Null or blank input yields an empty set.
        if (asrString != null && asrString.trim().length() != 0) {
            int i = 0;
            boolean containCJK = false;
            StringBuilder outStr = new StringBuilder();
            while (i < asrString.length()) {
                int codePoint = asrString.codePointAt(i);
                int charNum = Character.charCount(codePoint);
                i += charNum;
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(codePoint);
                if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub)) {
                    // The first ideograph discards any letters or digits gathered so far, and from
                    // then on only ideographs are appended; "ab你好吗" builds "你好吗".
                    if (!containCJK) {
                        //if cjk char found, clear String Builder which already contain non-cjk chars
                        outStr.setLength(0);
                        containCJK = true;
                    }
                    outStr.appendCodePoint(codePoint);
                } else if (!containCJK && isLetterOrDigit(codePoint)) {
                    outStr.appendCodePoint(codePoint);
                }
            }
            String resultStr = outStr.toString();
            // The whole filtered string is always added, even when empty: "!!!" adds "".
            ngramSet.add(resultStr);
            if (!containCJK || TextUtils.isEmpty(resultStr) || resultStr.length() < 3) {
                return ngramSet;
            }
            // Three ideographs add the last two ("你好吗" adds "好吗"); four or more add the first two
            // and last two ("你好世界" adds "你好" and "世界").
            if (resultStr.length() == 3) {
                ngramSet.add(resultStr.substring(1));
            } else {
                ngramSet.add(resultStr.substring(0, 2));
                ngramSet.add(resultStr.substring(resultStr.length() - 2, resultStr.length()));
            }
        }
        return ngramSet;
    }


    /**
     * 过滤掉无效字符
     */
    public static String filterInvalidChar(String str) {
        String regex = "[^a-z^A-Z^0-9^\u4e00-\u9fa5~!@#$%^&()_+\"/?':.',\\x20]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // Every run of chars outside the bracketed class is removed in one pass.
        return matcher.replaceAll("");
    }

    /**
     * 密码
     */
    public static boolean isValidPassword(String passwdCandidate) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9`~!@#$%^&*()_+-={}|\\[\\]\\:\"\\\\;'<>?,./]{6,16}$");
        Matcher m = pattern.matcher(passwdCandidate);
        // matches() requires the whole input to be 6 to 16 chars from the class.
        return m.matches();
    }

    public static String get36UUID() {
        // Canonical 36-char form with hyphens.
        return UUID.randomUUID().toString();
    }

    // return each single item without a separator.
    public static String toHexString(byte[] chars) {
        return toHexString(chars, "");
    }

    // return each single item separated by a separator string.
    public static String toHexString(byte[] chars, String separator) {
        if (chars == null || chars.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte aChar : chars) {
            if (sb.length() > 0 && !TextUtils.isEmpty(separator)) {
                sb.append(separator);
            }
            // Masking with 0xff turns a negative byte into 0 to 255, and values below 16 get a
            // leading zero; the separator goes only between items, so {-1, 10} with ":" gives
            // "ff:0a".
            int uNumber = aChar & 0xff;
            if (uNumber < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(uNumber));
        }

        return sb.toString();
    }

    /**
     * 尝试android上长度单位，即一个中文为两个长度，一个英文字符为一个长度
     */
    public static String trimChars(String candidate, int maxLength) {
        if (TextUtils.isEmpty(candidate)) {
            return candidate;
        }

        // speed up;
        if (candidate.length() * 2 <= maxLength) {
            // If even two units per char fit, no counting is needed.
            return candidate;
        }

        int count = 0;
        char tempChar;
        for (int i = 0; i < candidate.length(); i++) {
            tempChar = candidate.charAt(i);
            if (tempChar > 0 && tempChar < 127) {
                //half width
                count++;
            } else {
                count += 2;
            }
        }
        if (count <= maxLength) {
            return candidate;
        }

        StringBuilder builder = new StringBuilder();

        count = 0;
        for (int i = 0; i < candidate.length(); i++) {
            tempChar = candidate.charAt(i);
            if (tempChar > 0 && tempChar < 127) {
                //half width
                count++;
            } else {
                count += 2;
            }

            // Stops before the char that would overflow, so a wide char is never half kept: "ab中c"
            // with maxLength 3 gives "ab".
            if (count > maxLength) {
                break;
            }

            builder.append(tempChar);
        }
        return builder.toString();
    }

    @NonNull
    public static String getNonNullString(String input) {
        return input == null ? "" : input;
    }

    @NonNull
    public static String getNonNullTrimString(String input) {
        return getNonNullString(input).trim();
    }

    public static String getString(int resId, Object... args) {
        return PddActivityThread.getApplication().getString(resId, args);
    }

    /**
     * Null sorts after any non-null string.
     */
    public static int compareString(final String string1, final String string2) {
        if (string1 == null) {
            // Null sorts last; two nulls return 1, not 0.
            return 1;
        }
        if (string2 == null) {
            return -1;
        }
        return string1.compareTo(string2);
    }

    /**
     * Trims whitespace from the end of a string.
     *
     * @param str The string to trim
     * @return The trimmed string
     */
    public static String trimEnd(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        final int startindex = 0;
        int endindex = str.length() - 1;
        // Any char up to U+0020 counts as whitespace, as in String.trim; an all-whitespace string
        // trims to "".
        while ((endindex >= startindex) && (str.charAt(endindex) <= ' ')) {
            endindex--;
        }
        if (endindex == str.length() - 1) {
            return str;
        }
        return str.substring(startindex, endindex + 1);
    }

    /**
     * Trims whitespace from the start of a string.
     *
     * @param str The string to trim
     * @return The trimmed string
     */
    public static String trimStart(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int startindex = 0;
        int endindex = str.length() - 1;
        // Same whitespace rule as trimEnd; an all-whitespace string ends with startindex at its
        // length and yields "".
        while ((startindex <= endindex) && (str.charAt(startindex) <= ' ')) {
            startindex++;
        }
        if (startindex == 0) {
            return str;
        }
        return str.substring(startindex, endindex + 1);
    }

    public static String get32UUID() {
        String uuid = UUID.randomUUID().toString();
        // Removes the four hyphens of the 36-char form, leaving 32 hex digits.
        return replaceAll(uuid, "-", "");
    }

    /**
     * Format a unit of float percent, such as 0.813 -> 81%
     */
    public static String getPercentString(float percent) {
        // The cast truncates toward zero: 0.813 gives "81%" and -0.005 gives "0%".
        return String.format(Locale.US, "%d%%", (int) (percent * 100));
    }

    public static String ifNullToEmpty(String source) {
        if (source == null) {
            return "";
        }
        return source;
    }

    public static boolean isValidEmail(String emailStr) {
        if (TextUtils.isEmpty(emailStr)) {
            return false;
        }
        Pattern emailRegex = Pattern.compile(
                ".+@.+\\..+");
        Matcher matcher = emailRegex.matcher(emailStr);
        return matcher.matches();
    }

    public static String makeMd5(String text) {
        return MD5Utils.digest(text);
    }

    public static String opt(String orig, String orElse) {
        // Empty as well as null falls back to orElse, unlike wrapperNull, which replaces only
        // null.
        if (TextUtils.isEmpty(orig)) {
            return orElse;
        }

        return orig;
    }

    public static String makeATag(String href, String anchor) {
        return String.format("<a href=\"%s\">%s</a>", href, anchor);
    }

    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (!url.contains("://")) {
            return "http://" + url;
        }

        return url;
    }

    /**
     * 返回defaultString如果source为null
     */
    public static String wrapperNull(String source, String defaultString) {
        return source != null ? source : defaultString;
    }
}
