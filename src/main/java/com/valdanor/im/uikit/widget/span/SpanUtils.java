/*
 * Renders chat text into a TextView as coloured, clickable spans, and builds coloured
 * SpannableStrings for search highlighting. Message rendering is a chain of calls. highlightUrl
 * splits the text at URL ranges, passes each gap to highlightAt (group mode) or highlightPhone,
 * and the gaps inside highlightAt go on to highlightPhone. Every step appends to the view in text
 * order, so the view is cleared first. Mention lookups use memberMap keys of the form name +
 * SEPARATE + index, which map to uids. A mention ends at AT_END, the character with code 7.
 */
package com.valdanor.im.uikit.widget.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.common.utils.CharUtils;
import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.PhoneUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.UrlUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.event.AtReadStateInfo;
import com.valdanor.im.uikit.event.SmallAtedBubble;
import com.valdanor.im.uikit.listener.ClickAtNameListener;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.UikitLog;
import com.valdanor.router.Router;

import compat.ColorCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class SpanUtils {

    private static final String TAG = "SpanUtils";
    /**
     * 分割
     */
    public static final String SEPARATE = String.valueOf((char) 31);
    /**
     * @ 前缀
     */
    public static final String AT_START = "@";
    /**
     * at 结束
     */
    protected static final char AT_END = (char) 7;
    /**
     * Counts the whole mention string including its leading "@". Mentions up to this length get
     * one rounded background span; longer ones get one span per character.
     */
    private static final int MAX_NORMAL_AT_NAME_LENGTH = 12;

    // 富文本@背景角
    protected static final int DEFAULT_AT_BG_CORNER_PX = AndTools.dp2px(10.0F);


    /**
     * Text wrapped between CharUtils' two invisible marker characters is coloured, and the text
     * given to the SpannableString is CharUtils.getOriginName(keyword). The offsets treat each
     * marker pair as two removed characters. For example, with markers at 1 and 3 around "b" and
     * at 5 and 7 around "d" in "a[b]c[d]", the first pair gives (1,2) and the second gives (5-2,
     * 7-2-1) = (3,4), which is "d" in "abcd".
     */
    public static SpannableString highlight(String keyword, @ColorRes int color) {
        @ColorInt int highlightColor = ResourceUtils.getColor(color);
        if (keyword == null) {
            return new SpannableString("");
        }
        Log.d(TAG, "text:" + keyword);

        // Without any opening marker there is nothing to colour, so the text is returned unstyled.
        if (!keyword.contains("" + CharUtils.getInvisibleChar1())) {
            return new SpannableString(keyword);
        }

        // If any step throws, for example a span range that falls outside the stripped text, the
        // caller gets the raw keyword with no styling.
        try {
            int startIndex = 0;
            List<Pair<Integer, Integer>> list = new ArrayList<>();
            int invisibleLength = 0;
            while (startIndex != -1) {
                startIndex = keyword.indexOf(CharUtils.getInvisibleChar1(), startIndex);
                if (startIndex == -1) {
                    break;
                }
                int endIndex = keyword.indexOf(CharUtils.getInvisibleChar2(), startIndex + 1);
                // An opening marker with no closing marker stops the scan. Pairs found before it
                // are still coloured.
                if (endIndex == -1) {
                    break;
                }
                int start = startIndex - invisibleLength * 2;
                int end = endIndex - invisibleLength * 2 - 1;
                list.add(new Pair<>(start, end));
                startIndex = endIndex + 1;
                invisibleLength++;
            }

            SpannableString spannable = new SpannableString(CharUtils.getOriginName(keyword));
            for (Pair<Integer, Integer> pair : list) {
                spannable.setSpan(new ForegroundColorSpan(highlightColor), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return new SpannableString(keyword);
        }
    }

    /**
     * Colours every non-overlapping, case-sensitive occurrence of keyword. Empty text gives an
     * empty string and an empty keyword gives the text unstyled. The keyword is escaped first so
     * it matches literally.
     */
    public static SpannableString highlightKey(String text, String keyword, @ColorRes int color) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        if (TextUtils.isEmpty(keyword)) {
            return new SpannableString("" + text);
        }
        @ColorInt int highlightColor = ResourceUtils.getColor(color);
        keyword = escapeExprSpecialWord(keyword);
        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while (matcher.find()) {
            int sta = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), sta, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Prefixes each regex metacharacter with a backslash, so "a.b" becomes "a\.b". Empty or null
     * input is returned unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash must stay first. If it came later, it would double the backslashes
            // already added for the other characters.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /**
     * Uses the default URL colour with no listeners. Group mode is off, so the text between URLs
     * goes to phone detection.
     */
    public static void highlightUrl(TextView textView, String text) {
        highlightUrl(textView, AndTools.replaceUnknownNewLineChar(text), R.color.ui_color_url, null, null, false, false, null);
    }

    /**
     * @param longClickListener 长按监听器
     */
    public static void highlightUrl(TextView textView, String text, @ColorRes int color, View.OnLongClickListener longClickListener) {
        // Group mode with an empty member map: indexOfAt finds no mentions, so all non-URL text
        // falls through to phone detection.
        highlightUrl(textView, text, color, longClickListener, null, true, false, new LinkedHashMap<>());
    }

    /**
     * The argument order differs from the full overload: urlEnable comes before listener here and
     * is reordered on the way through.
     */
    public static void highlightUrl(TextView textView, String text, @ColorRes int color, View.OnLongClickListener longClickListener, boolean urlEnable, View.OnClickListener listener, LinkedHashMap<String, String> memberMap, @Nullable AtReadStateInfo atReadStateInfo) {
        highlightUrl(textView, text, color, longClickListener, listener, true, urlEnable, memberMap, atReadStateInfo);
    }

    public static void highlightUrl(TextView textView, String text, @ColorRes int color, View.OnLongClickListener longClickListener, View.OnClickListener listener, boolean isGroup, boolean urlEnable, LinkedHashMap<String, String> memberMap) {
        highlightUrl(textView, text, color, longClickListener, listener, isGroup, urlEnable, memberMap, null);
    }

    /**
     * @param longClickListener 长按监听器
     * @param listener       普通单击事件监听器
     * @param isGroup           是否显示@
     * @param memberMap         @用户列表
     * @param atReadStateInfo   @已读信息
     */
    public static void highlightUrl(TextView textView, String text, @ColorRes int color, View.OnLongClickListener longClickListener, View.OnClickListener listener, boolean isGroup, boolean urlEnable, LinkedHashMap<String, String> memberMap, @Nullable AtReadStateInfo atReadStateInfo) {
        // Null text leaves the view empty and sets no listeners.
        if (text == null) {
            textView.setText("");
            return;
        }
        // Each gap is text.substring(start, pair.first), so the ranges must be ascending,
        // non-overlapping start/end-exclusive pairs.
        List<Pair<Integer, Integer>> list = UrlUtils.indexOfUrl(text);
        if (list.isEmpty()) {
            // Cleared because every later step appends to whatever the view already holds.
            textView.setText("");
            if (isGroup) {
                highlightAt(textView, text, color, listener, longClickListener, memberMap, atReadStateInfo);
            } else {
                highlightPhone(textView, text, color, listener, longClickListener);
            }
            return;
        }

        textView.setText("");
        int start = 0;
        for (Pair<Integer, Integer> pair : list) {
            if (isGroup) {
                highlightAt(textView, text.substring(start, pair.first), color, listener, longClickListener, memberMap, atReadStateInfo);
            } else {
                highlightPhone(textView, text.substring(start, pair.first), color, listener, longClickListener);
            }
            String urlStr = text.substring(pair.first, pair.second);
            // Trailing "@" characters are removed from the URL so they can begin a mention in the
            // next segment.
            String filterUrl = filterLastAt(urlStr);
            appendUrl(textView, filterUrl, color, urlEnable);
            // Moves start back by the number of stripped "@". For example, a URL range (10,30)
            // ending in "@@" leaves 18 URL characters, start becomes 28, and the "@@" is rendered
            // with the following text.
            start = pair.second - (urlStr.length() - filterUrl.length());
        }

        if (isGroup) {
            highlightAt(textView, text.substring(start), color, listener, longClickListener, memberMap, atReadStateInfo);
        } else {
            highlightPhone(textView, text.substring(start), color, listener, longClickListener);
        }

        // The movement method is needed for ClickableSpan clicks to fire. The long-click handler
        // always returns true, which consumes the event even when longClickListener is null.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        });

        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * memberMap must be non-null because its key set is read directly. Calls that start from a URL
     * split run this once per gap, so mention indexes restart at 0 in each gap.
     */
    private static void highlightAt(TextView textView, String text, @ColorRes int color, View.OnClickListener listener, View.OnLongClickListener longClickListener, LinkedHashMap<String, String> memberMap, @Nullable AtReadStateInfo atReadStateInfo) {
        Log.d(TAG, "highlightAt text:" + text);
        if (text == null) {
            return;
        }
        // Keys carry a SEPARATE + index suffix, which is stripped here so they can be compared
        // with the names that appear in the text.
        List<String> atNameList = new ArrayList<>(memberMap.keySet());
        atNameList = getRawAtNames(atNameList);

        List<Pair<Integer, Integer>> list = indexOfAt(text, atNameList);
        if (list.isEmpty()) {
            highlightPhone(textView, text, color, listener, longClickListener);
            return;
        }

        UikitLog.d(TAG, "highlightAt list:" + list);
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            String beforePhoneText = text.substring(start, list.get(i).first);
            highlightPhone(textView, beforePhoneText, color, listener, longClickListener);
            String highLightStr = text.substring(list.get(i).first, list.get(i).second);
            Log.d(TAG, "highlightAt, highLightStr: " + highLightStr);
            // The mention's position i within this segment picks its uid, either through the
            // suffixed key or by position in the map.
            String atUid = getAtUid(memberMap, highLightStr, i);
            Log.d(TAG, "highlightAt, atUid: " + atUid);
            appendAt(textView, highLightStr, atUid, color, atReadStateInfo);
            // The range end is the AT_END index, so the terminator itself is appended with the
            // following plain text.
            start = list.get(i).second;
        }
        String afterPhoneText = text.substring(start);
        highlightPhone(textView, afterPhoneText, color, listener, longClickListener);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        });

        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * Removes every trailing "@", so "x@@" becomes "x".
     */
    private static String filterLastAt(String text) {
        if (text == null && text.length() == 0) {
            return "";
        }
        while (text.length() > 0 && text.endsWith(AT_START)) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * The span covers the whole URL and is drawn in the given colour with no underline.
     */
    private static void appendUrl(TextView textView, String url, @ColorRes int color, boolean urlEnable) {
        SpannableString spannableString = new SpannableString(url);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.i(TAG, "appendUrl clicked-2:" + url);
                String targetUrl = url;
                if (TextUtils.isEmpty(targetUrl)) {
                    return;
                }

                if (!(targetUrl.startsWith("http") || targetUrl.startsWith("https"))) {
                    targetUrl = "https://" + targetUrl;
                }
                if (URLUtil.isHttpsUrl(targetUrl) || URLUtil.isHttpUrl(targetUrl)) {
                    Router.build("web_page").with("url", targetUrl).go(widget.getContext());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(ColorCompat.getColor(textView.getContext(), color));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(spannableString);
    }

    /**
     * Splits the text at the ranges from PhoneUtils.indexOfPhone, appending the gaps as plain text
     * and each number as a clickable span. Text with no numbers is appended unchanged and no
     * listeners are set.
     */
    private static void highlightPhone(TextView textView, String text, @ColorRes int color, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        Log.d(TAG, "highlightPhone text:" + text);
        if (text == null) {
            return;
        }
        List<Pair<Integer, Integer>> list = PhoneUtils.indexOfPhone(text);
        if (list.isEmpty()) {
            textView.append(text);
            return;
        }
        Log.d(TAG, "highlightPhone list:" + list);
        int start = 0;
        for (Pair<Integer, Integer> pair : list) {
            String beforePhoneText = text.substring(start, pair.first);
            textView.append(beforePhoneText);
            String phone = text.substring(pair.first, pair.second);
            appendPhone(textView, phone, color);
            start = pair.second;
        }
        String afterPhoneText = text.substring(start);
        textView.append(afterPhoneText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
            return true;
        });

        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * Clicking starts a call through PhoneUtils using the context from Doraemon rather than the
     * view's context.
     */
    private static void appendPhone(TextView textView, String phone, @ColorRes int color) {
        SpannableString spannableString = new SpannableString(phone);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.i(TAG, "appendPhone clicked:" + phone);
                PhoneUtils.callPhone(Doraemon.getContext(), phone);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(ColorCompat.getColor(textView.getContext(), color));
                // 去掉下划线
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
    }


    public static List<Pair<Integer, Integer>> indexOfAt(String text, List<String> atNameList) {
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        if (TextUtils.isEmpty(text) || CollectionUtils.isEmpty(atNameList)) {
            return list;
        }
        final int atNameSize = atNameList.size();
        // Matches are removed from this copy, so the caller's list is never changed.
        atNameList = new ArrayList<>(atNameList);
        int start = 0;
        int end = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == AT_START.charAt(0)) {
                start = i;
            } else if (text.charAt(i) == AT_END && i > start && text.charAt(start) == AT_START.charAt(0)) {
                String atName = text.substring(start + 1, i);
                if (atName.contains("*") || atNameList.contains(atName)) {
                    end = i;
                    if (list.size() < atNameSize) {
                        list.add(new Pair<>(start, end));
                        atNameList.remove(atName);
                    }
                }
                // After an AT_END, start points at a non-"@" character, so a second AT_END with no
                // new "@" before it cannot reuse the old start.
                start = i;
            }
        }
        return list;
    }

    /**
     * A uid of "*" means a mention of everyone. If the read-state bubble is visible for a normal
     * uid, or the mention is "*", a trailing space is added as a slot for an image span. The
     * clickable span leaves out that slot only when it holds the bubble. If "*" cannot be clicked,
     * the slot stays a plain space.
     */
    private static void appendAt(TextView textView, String atContent, String at_uid, @ColorRes int color, @Nullable AtReadStateInfo atReadStateInfo) {
        UikitLog.d(TAG, "at_content: " + atContent);
        SmallAtedBubble smallAtedBubble = getSmallBubble(atReadStateInfo, at_uid);
        boolean includedAtAll = "*".equals(at_uid);
        boolean canAppendSmallBubble = smallAtedBubble.isVisible() && !includedAtAll;
        boolean displayArrow = canAppendSmallBubble || includedAtAll;
        boolean canClickAtAll = atReadStateInfo != null && atReadStateInfo.canClickAtAll();
        SpannableString spannableString = new SpannableString(displayArrow ? atContent + " " : atContent);
        if (highlightAtBg(atReadStateInfo, at_uid)) {
            highLightBg(spannableString, atContent);
        }
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                Log.i(TAG, "appendAt clicked:" + atContent + ", atUid:" + at_uid);
                if (atReadStateInfo == null) {
                    return;
                }
                // A mention of everyone that is not clickable, or any mention without read-state
                // info, ignores clicks.
                if (includedAtAll && !canClickAtAll) {
                    return;
                }
                ClickAtNameListener listener = atReadStateInfo.getListener();
                if (listener != null) {
                    listener.onClick(at_uid);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(ColorCompat.getColor(textView.getContext(), color));
                // 去掉下划线
                ds.setUnderlineText(false);
            }

        }, 0, canAppendSmallBubble ? spannableString.length() - 1 : spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (canAppendSmallBubble) {
            int res = smallAtedBubble.isRead() ? R.drawable.ring_at_read : R.drawable.ring_at_unread;
            // The bubble drawable shows read or unread state and is aligned with ALIGN_TOP.
            spannableString.setSpan(new WrapImageSpan(textView.getContext(), res, WrapImageSpan.ALIGN_TOP), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (includedAtAll && canClickAtAll) {
                spannableString.setSpan(new WrapImageSpan(textView.getContext(), R.drawable.ic_at_all_read_more, WrapImageSpan.ALIGN_CENTER), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.append(spannableString);
    }

    /**
     * A background is drawn only for mentions of the current user or of everyone. Null info or an
     * empty uid gives none.
     */
    private static boolean highlightAtBg(@Nullable AtReadStateInfo atReadStateInfo, @Nullable String atUid) {
        if (atReadStateInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(atUid)) {
            return false;
        }
        return TextUtils.equals(atUid,atReadStateInfo.getSelfUid()) || TextUtils.equals(atUid, "*");
    }

    /**
     * The spans cover atContent only, never the trailing image slot. For length 14: index 0 is
     * START, 1 is FIRST_MIDDLE, 2 to 11 are MIDDLE, 12 is LAST_MIDDLE and 13 is END.
     */
    private static void highLightBg(@NonNull SpannableString spannableString, @NonNull String atContent) {
        if (TextUtils.isEmpty(atContent)) {
            return;
        }
        int length = atContent.length();
        if (length <= MAX_NORMAL_AT_NAME_LENGTH) {
            RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.SINGLE);
            spannableString.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int index = 0;
            while (index < length) {
                RoundBackgroundColorSpan span;
                if (index == 0) {
                    span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.START);
                } else if (index == length - 1) {
                    span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.END);
                } else if (index == 1) {
                    span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.FIRST_MIDDLE);
                } else if (index == length - 2) {
                    span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.LAST_MIDDLE);
                } else {
                    span = new RoundBackgroundColorSpan(RoundBackgroundColorSpan.Type.MIDDLE);
                }
                spannableString.setSpan(span, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index++;
            }
        }
    }


    /**
     * A bubble is shown when the config enables it and the uid is not in the hide list. It counts
     * as read when the uid is in the read list. Null info gives a default SmallAtedBubble.
     */
    private static SmallAtedBubble getSmallBubble(@Nullable AtReadStateInfo atReadStateInfo, @NonNull String atUid) {
        if (atReadStateInfo == null) {
            return new SmallAtedBubble();
        }
        // 是否显示为已读
        boolean isReadAted = !CollectionUtils.isEmpty(atReadStateInfo.getReadAtedUids())
                && atReadStateInfo.getReadAtedUids().contains(atUid);
        // 是否显示小气泡
        boolean isGrow = atReadStateInfo.isConfigVisible() && !hideBubbleUid(atUid, atReadStateInfo.getHideBubbleUids());
        return new SmallAtedBubble(isGrow, isReadAted);
    }

    private static boolean hideBubbleUid(@Nullable String atUid, @Nullable List<String> growHideUids) {
        if (TextUtils.isEmpty(atUid) || CollectionUtils.isEmpty(growHideUids)) {
            return false;
        }
        return growHideUids.contains(atUid);
    }

    private static String getAtUid(LinkedHashMap<String, String> memberMap, String atName, int index) {
        if (TextUtils.isEmpty(atName) || CollectionUtils.isEmpty(memberMap)) {
            return "";
        }
        if (atName.startsWith(AT_START)) {
            atName = atName.substring(1);
        }

        String atUid = memberMap.get(atName + SEPARATE + index);
        if (TextUtils.isEmpty(atUid)) {
            List<String> uids = new ArrayList<>(memberMap.values());
            int size = uids.size();
            if (size > index) {
                atUid = uids.get(index);
            }
        }
        return atUid;
    }

    @NonNull
    private static List<String> getRawAtNames(@Nullable List<String> noRawAtNames) {
        List<String> atNames = new ArrayList<>();
        if (CollectionUtils.isEmpty(noRawAtNames)) {
            return atNames;
        }
        for (String s : noRawAtNames) {
            if (s.indexOf(SEPARATE) > 0) {
                atNames.add(s.substring(0, s.indexOf(SEPARATE)));
            } else {
                atNames.add(s);
            }
        }
        return atNames;
    }


}
