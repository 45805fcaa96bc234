/*
 * Static string helpers for the UI kit: avatar initials built from display names, Gson and
 * org.json conversions between strings and objects or Long-keyed maps, whitespace clean-up,
 * padding, suffix and URL-scheme rewriting, and simple digit and phone checks. The methods are
 * independent of one another except getDefaultAvatarAlt, which sends a cleaned name through one of
 * three regex branches and getDisplayName. It stores each result in the static nickMap, which all
 * callers share. Every method is static and no instance state exists.
 */
package com.valdanor.im.uikit.widget.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.valdanor.im.common.utils.CharUtils;
import com.valdanor.im.common.utils.StringUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符工具类
 */
public class NickNameUtils {

    public static final char CHAR_POUND_SIGN = '\u2606';
    public static final char CHAR_UNKNOWN_SIGN = '#';
    private static final String TAG = "NickNameUtils";

    private static final Pattern PATTERN_LETTER_AND_BLANK = Pattern.compile("[a-zA-z]+[\\s]+[a-zA-z\\s]+");
    private static final Pattern PATTERN_ONLY_LETTER = Pattern.compile("[a-zA-z]+");
    private static final Pattern PATTERN_FILTER_NEW_LINE = Pattern.compile("\\s+|\t|\r|\n");
    private static final Pattern PATTERN_REPLACE_NEW_LINE = Pattern.compile("\t|\r|\n");

    /**
     * Cache for getDefaultAvatarAlt, keyed by the name after the two CharUtils characters are
     * stripped; one entry is added per distinct key and nothing here removes entries.
     */
    private static final HashMap<String, String> nickMap = new HashMap<>(255);

    /**
     * Returns null when gson is null or jsonText is empty. The lenient reader lets Gson accept relaxed
     * JSON that strict parsing would reject.
     */
    public static Object convertStr2Object(Gson gson, Class<?> clazz, String jsonText) {
        if (gson != null && !TextUtils.isEmpty(jsonText)) {
            JsonReader reader = new JsonReader(new StringReader(jsonText));
            reader.setLenient(true);
            return gson.fromJson(reader, clazz);
        }
        return null;
    }

    /**
     * Returns the first character in upper case only when it is an ASCII letter; null, empty or
     * any other first character yields default_alpha. Example: "apple" gives 'A', "Bob" gives 'B',
     * "9x" gives the default.
     */
    public static char getAlpha(String str, char default_alpha) {
        if (str == null) {
            return default_alpha;
        }

        if (str.length() == 0){
            return default_alpha;
        }

        char c = str.charAt(0);
        //判断是否在大小写字母范围里
        if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
            return default_alpha;
        }

        // Both ranges were checked above, so c >= 'a' here means c lies in a..z.
        if (c >= 'a'){
            return Character.toUpperCase(c);
        }
        return c;
    }

    /**
     * Joins the arguments in order; StringBuilder appends a null element as the text "null".
     */
    public static String getAppendString(String... args){
        StringBuilder builder = new StringBuilder();
        for (String str : args){
            builder.append(str);
        }
        return builder.toString();
    }

    public static String getDefaultAvatarAlt(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // Strips the two CharUtils characters so names that differ only by them share one cache
        // entry and one result.
        String key = name.replaceAll("["+ CharUtils.getInvisibleChar1()+ CharUtils.getInvisibleChar2() +"]", "");
        if (nickMap.containsKey(key)) {
            return nickMap.get(key);
        }

        // Periods and commas are removed before pattern matching, so "J. Smith" is tested as "J
        // Smith".
        String displayName = key.trim().replace(".", "").replace(",", "");

        // Latin words separated by whitespace give the initials of the first two words: "John
        // Smith" becomes "JS", and "John Ronald Smith" becomes "JR".
        if (PATTERN_LETTER_AND_BLANK.matcher(displayName).matches()) {
            String[] arr = displayName.split("\\s+");
            if (arr.length > 1) {
                String firstName = arr[0];
                String lastName = arr[1];

                if (firstName.length() > 1) {
                    firstName = firstName.substring(0, 1);
                }
                if (lastName.length() > 1) {
                    lastName = lastName.charAt(0) + "";
                }

                displayName = firstName + lastName;
            }
        } else if (PATTERN_ONLY_LETTER.matcher(displayName).matches()) {
            //表示前面的已经验证过了
            displayName = getDisplayName(displayName);
        } else {
            // Other text keeps only its last whitespace-separated token before shortening, e.g. "王
            // 小明" keeps "小明". An empty displayName splits into one empty token and gives an empty
            // result.
            String[] arr = displayName.split("\\s+");
            if (arr.length - 1 >= 0) {
                displayName = arr[arr.length - 1];
            }
            displayName = getDisplayName(displayName);
        }
        // Caches the result under the cleaned key, empty results included.
        nickMap.put(key, displayName);
        return displayName;
    }

    /**
     * Names of up to MAX_DISPLAY_LENGTH chars come back unchanged. Longer ones become the first
     * SPLIT_DISPLAY_LENGTH chars, then SPLITER, then the next SPLIT_DISPLAY_LENGTH chars. With the
     * current constants, "Alice" gives "A", SPLITER and "l" joined, and "小明" stays as it is.
     */
    private static String getDisplayName(String name) {
        if (name.length() > MAX_DISPLAY_LENGTH) {
            return StringUtils.getAppendString(name.substring(0, SPLIT_DISPLAY_LENGTH),
                    SPLITER, name.substring(SPLIT_DISPLAY_LENGTH,
                            SPLIT_DISPLAY_LENGTH + SPLIT_DISPLAY_LENGTH));
        }
        return name;
    }

    /**
     * Returns the text after the last '.', or the whole input when there is no dot: "a/b.png"
     * gives "png" and "photo" gives "photo". Because split drops trailing empty strings, "photo."
     * also gives "photo" and "." gives an empty string.
     */
    public static String getImageSuffix(String urlOrFilePath) {
        if (!TextUtils.isEmpty(urlOrFilePath)) {
            String[] arr = urlOrFilePath.split("\\.");
            if (arr.length > 0) {
                return arr[arr.length - 1];
            }
        }
        return "";
    }

    /**
     * Parses a JSON object whose keys are decimal longs into a Long-to-String map. Empty input or
     * malformed JSON returns null. A non-numeric key stops parsing, and the entries read so far
     * are kept in the returned map. optString returns non-string values in their string form.
     */
    public static HashMap getMapFromString(String json) {
        HashMap map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                map = new HashMap<Long, String>();
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = object.optString(key);
                        map.put(Long.parseLong(key), value);
                    }

                }
            } catch (JSONException e) {
                Log.printErrorStackTrace(TAG, "getMapFromString", e);
            } catch (Exception e) {
                Log.printErrorStackTrace(TAG, "getMapFromString", e);
            }
        }
        return map;
    }

    /**
     * Captures the full printStackTrace output, causes included, as one string.
     */
    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Inverse of getMapFromString: each Long key is written as its decimal string. Entries with a
     * null key or value are skipped, and a null or empty map returns null rather than "{}".
     */
    public static String getStringFromMap(HashMap<Long, String> map) {
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<Long, String>> entrySet = map.entrySet();
            if (entrySet != null && !entrySet.isEmpty()) {
                JSONObject object = new JSONObject();
                for (Map.Entry<Long, String> entry : entrySet) {
                    if (entry != null) {
                        Long key = entry.getKey();
                        String value = entry.getValue();
                        if (key != null && value != null) {
                            try {
                                object.put(String.valueOf(key), value);
                            } catch (JSONException e) {
                                Log.printErrorStackTrace(TAG, "getStringFromMap", e);
                            }
                        }
                    }
                }
                return object.toString();
            }
        }
        return null;
    }

    /**
     * True for null or for a string equal to SPLITER.
     */
    public static boolean isBlank(String str) {
        return str == null || SPLITER.equals(str);
    }

    /**
     * True only when the string is non-empty and has no character outside 0-9, so "0123" passes
     * while "-1" and "1.5" fail.
     */
    public static boolean isDigital(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            Pattern p = Pattern.compile("[^0-9]");
            return !p.matcher(str).find();
        }
    }

    /**
     * Matches exactly eleven digits whose leading digits form one of the listed prefixes; mobile
     * must not be null because the matcher is built directly on it.
     */
    public static boolean isMobileNO(String mobile) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(14[7])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * 在字符串前面补充字符
     */
    public static String padStart(String source, int minLength, char padChar) {
        // Example: ("7", 3, '0') gives "007". Null, or a source already at least minLength long,
        // is returned as it is.
        if (source != null && source.length() < minLength) {
            StringBuilder sb = new StringBuilder(minLength);
            for (int i = source.length(); i < minLength; i++) {
                sb.append(padChar);
            }
            sb.append(source);
            return sb.toString();
        }
        return source;
    }

    /**
     * Each array entry must contain a '|'. The part before the first '|' becomes the key and the
     * rest the value, so "k|v|w" maps k to "v|w". A duplicate key overwrites the value but keeps
     * its first position in iteration order.
     */
    public static LinkedHashMap<String, String> parseLinkedHashMap(int arrResId) {
        String[] countryList = Doraemon.getContext().getResources().getStringArray(arrResId);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(countryList.length);
        for (String country : countryList) {
            String[] countryItem = country.split("\\|", 2);
            linkedHashMap.put(countryItem[0], countryItem[1]);
        }
        return linkedHashMap;
    }

    @NonNull
    public static String replaceBlank(String str) {
        // Each run of whitespace, not each character, becomes one space, so "a \n\t b" becomes "a
        // b"; null gives an empty string.
        if (str != null) {
            Matcher matcher = PATTERN_FILTER_NEW_LINE.matcher(str);
            str = matcher.replaceAll(" ");
            return str;
        }
        return "";
    }

    @NonNull
    public static String replaceNewLine(String str) {
        // Unlike replaceBlank, this replaces each tab, CR or LF on its own and keeps ordinary
        // spaces, so "a\r\nb" becomes "a  b" with two spaces.
        if (str != null) {
            Matcher matcher = PATTERN_REPLACE_NEW_LINE.matcher(str);
            return matcher.replaceAll(" ");
        }
        return "";
    }

    /**
     * Rewrites every occurrence of the two schemes, not only a leading one; null or empty input is
     * returned unchanged.
     */
    public static String translateUrlToFilePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("http://", "file://").replace("https://", "file://");
        }
        return url;
    }

    /**
     * Returns null when either argument is null.
     */
    public static String convertObject2Str(Gson gson, Object obj) {
        if (gson != null && obj != null) {
            return gson.toJson(obj);
        }
        return null;
    }

    /**
     * Used by getDisplayName and isBlank; with SPLIT_DISPLAY_LENGTH 1 and MAX_DISPLAY_LENGTH 2,
     * names longer than two chars are cut to two chars joined by SPLITER.
     */
    private static final String SPLITER = "";
    private static final int SPLIT_DISPLAY_LENGTH = 1;
    private static final int MAX_DISPLAY_LENGTH = 2;
}
