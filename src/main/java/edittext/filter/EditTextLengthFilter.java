/*
 * Limits an EditText's total length as an InputFilter. For each edit it works out how many
 * incoming characters still fit. It drops the insertion when none fit, with an optional toast,
 * accepts it whole when all fit, and otherwise cuts it short without splitting a surrogate pair.
 */
package edittext.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.utils.ToastBgEnum;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

/**
 * 自定义长度过滤器
 */
public class EditTextLengthFilter implements InputFilter {

    private static final String TAG = "Common.EditTextLengthFilter";

    public final int maxLength;
    public final String toastText;
    public final Context context;
    public final int toastDuration;
    public final ToastBgEnum toastBackground;


    /**
     * Uses an empty toast text, duration 0 and a black background, so rejected input never shows a
     * toast.
     */
    public EditTextLengthFilter(Context context, int maxLength) {
        this(context, maxLength, "", 0, ToastBgEnum.BLACK);
    }


    public EditTextLengthFilter(Context context, int maxLength, String toastText, int toastTime, ToastBgEnum background) {
        this.context = context;
        this.maxLength = maxLength;
        this.toastText = toastText;
        toastDuration = toastTime;
        this.toastBackground = background;
    }


    /**
     * keep is maxLength minus the text that survives the edit, which is dest's length less the
     * replaced range. Example: maxLength 10, dest 8 chars with 2 being replaced gives keep = 10 -
     * 6 = 4, so inserting "abcdef" (start 0, end 6) keeps "abcd".
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //限制总长度
        int keep = maxLength - (dest.length() - (dend - dstart));
        PLog.i(TAG, "source : " + source.toString() + " start = " + start + " end = " + end
                + " dest = " + dest + " dstart = " + dstart + " dend = " + dend);
        // Returning "" rejects the whole insertion; the toast appears only when toastText is
        // non-empty.
        if (keep <= 0) {
            if (!TextUtils.isEmpty(toastText)) {
                ToastUtils.showToastWithDuration(toastText, toastDuration, toastBackground);
            }
            return "";
        } else if (keep >= end - start) {
            PLog.i(TAG, " keep = " + keep + " end = " + end + " start = " + start + " end - start = " + (end - start));
            // null tells the framework to accept the source unchanged.
            return null;//不截取
        } else {
            // cutIndex is the cut position in source. If the cut would leave a high surrogate without
            // its low half, it moves back one char; if nothing then remains, the insertion is
            // dropped.
            int cutIndex = keep + start;
            //emoji是由高位和低位的组合
            if (Character.isHighSurrogate(source.charAt(cutIndex - 1))) {
                --cutIndex;
                PLog.i(TAG, " keep - 1 = " + (cutIndex - 1) + " isHighSurrogate = true");
                if (cutIndex == start) {
                    PLog.i(TAG, " keep = start : " + cutIndex);
                    return "";
                }
            }
            return source.subSequence(start, cutIndex);
        }
    }
}
