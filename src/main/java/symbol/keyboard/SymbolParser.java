/*
 * Turns symbol data from an input-method package into key beans, either one per non-empty line or
 * one per character, with surrogate pairs joined so an emoji becomes a single key.
 */
package symbol.keyboard;

import androidx.annotation.NonNull;

import com.valdanor.ktt.ime.symbol.SimpleKeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对输入法组指定符号包，解析用的工具类.
 */

public class SymbolParser {

    /**
     * 解析数据，生成字符数组.
     *
     * @param data 输入法包配置的符号数据.
     * @return 如果无数据，返回0长度的数组，不返回空.
     */
    @NonNull
    public static List<SimpleKeyBean> parseLines(@NonNull String data) {
        // Splitting on runs of newlines removes blank lines between entries. Only a leading
        // newline leaves an empty first piece, which the length check skips. Example: "a\n\nb"
        // gives keys "a" and "b".
        String[] strings = data.split("\n+");
        List<SimpleKeyBean> keyBeans = new ArrayList<>();
        for (String string : strings) {
            if (string.length() < 1) continue;
            keyBeans.add(new SimpleKeyBean(string));
        }
        return keyBeans;
    }

    @NonNull
    public static List<SimpleKeyBean> parseChars(@NonNull String data) {
        List<SimpleKeyBean> keyBeans = new ArrayList<>();
        // A high surrogate is held and emits nothing by itself; the next low surrogate is joined
        // to it into one key. Example: "a😀" gives two keys, "a" and the two-char emoji.
        char highSurrogate = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c >= 0xd800 && c <= 0xdbff) {
                highSurrogate = c;
                continue;
            } else if (c >= 0xdc00 && c <= 0xdfff) {
                keyBeans.add(new SimpleKeyBean(String.valueOf(new char[]{highSurrogate, c})));
                continue;
            }
            keyBeans.add(new SimpleKeyBean(Character.toString(c)));
        }
        return keyBeans;
    }
}
