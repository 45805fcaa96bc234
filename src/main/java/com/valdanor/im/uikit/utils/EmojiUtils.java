/*
 * Turns emoji description codes in chat text into inline images loaded from the assets "emoji/"
 * folder. getEmojiData loads the emoji list once and keeps it for the process, and getEmojiRes
 * decodes each image on demand and caches it. processText combines both: it finds every occurrence
 * of each description and covers it with an ImageSpan. containsValue uses the same list for exact
 * description lookups.
 */
package com.valdanor.im.uikit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.widget.emoji.ChatDefaultEmoji;
import com.valdanor.im.uikit.widget.emoji.ChatEmoji;
import com.valdanor.im.uikit.widget.emoji.EmoticonReplace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EmojiUtils {

    private static final String TAG = "EmojiUtils";
    private static final String IMOJI_PATH = "emoji/";

    /**
     * WeakHashMap holds its String keys weakly, so an entry can disappear once the key is no
     * longer referenced elsewhere; getEmojiRes then decodes the image again.
     */
    private static final WeakHashMap<String, Bitmap> mImageMap = new WeakHashMap<>();
    /**
     * Filled lazily by getEmojiData and never cleared afterwards.
     */
    private static List<ChatEmoji> mInstance;

    /**
     * True only when value equals some emoji's description exactly; substrings and case variants
     * do not count.
     */
    public static boolean containsValue(Context context, String value) {
        List<ChatEmoji> listEmoji = getEmojiData(context);
        if (null == listEmoji || listEmoji.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (ChatEmoji emoji : listEmoji) {
            if (value.equals(emoji.getDesc())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent first calls load the emoji data only once.
     */
    public static synchronized List<ChatEmoji> getEmojiData(Context context) {
        if (mInstance == null) {
            mInstance = ChatDefaultEmoji.getData(context);
        }
        return mInstance;
    }

    /**
     * Only successful decodes are cached; a missing asset or an undecodable image returns null and
     * is tried again on the next call. The stream is closed in finally, and close errors are
     * ignored.
     */
    public static Bitmap getEmojiRes(Context context, String key) {
        Bitmap map = null;
        map = mImageMap.get(key);

        if (map == null) {
            InputStream is = null;
            String path = IMOJI_PATH + key;

            try {
                is = context.getAssets().open(path);
                map = BitmapFactory.decodeStream(is);
                if (map != null) {
                    mImageMap.put(key, map);
                }
            } catch (IOException e) {
                Log.printErrorStackTrace(TAG, "getEmojiRes:", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return map;
    }

    public static SpannableStringBuilder processText(CharSequence source, Context context, int maxHeight) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        List<ChatEmoji> listEmoji = getEmojiData(context);
        List<EmoticonReplace> replaces = new ArrayList<EmoticonReplace>();
        for (ChatEmoji emoji : listEmoji) {
            int index = 0;
            int found;
            // After each hit the search resumes just past it, so occurrences of one description
            // never overlap. For example, a 4-char description at 0 and 4 yields the ranges 0 to 4
            // and 4 to 8. The loop ends when indexOf returns -1.
            do {
                found = findChar(index, emoji.getDesc(), source);
                index = found + emoji.getDesc().length();
                if (found >= 0) {
                    replaces.add(new EmoticonReplace(found,
                            found + emoji.getDesc().length(), getEmojiRes(context, emoji.getRes())));
                }
            } while (found >= 0);
        }

        for (EmoticonReplace replace : replaces) {
            Drawable drawable = new BitmapDrawable(replace.getRes());
            // Every image is drawn as a maxHeight by maxHeight square, whatever its bitmap size,
            // and the span covers the description chars from start up to end.
            drawable.setBounds(0, 0, maxHeight, maxHeight);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, replace.getStart(), replace.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Converts source to a String on every call, so each search works on a fresh copy of the whole
     * text.
     */
    private static int findChar(int fromIndex, String target, CharSequence source) {
        return source.toString().indexOf(target, fromIndex);
    }
}
