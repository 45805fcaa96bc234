/*
 * Shortens overflowing text to end with "...", or with "..." plus a colored clickable tail, and
 * passes all set and appended text through EmojiUtils.processText. The setAdjustEllipsisEndString
 * calls only store state and raise a flag. Once a Layout exists, onDraw calls replaceEnd and sets
 * the cut text. Each flag is cleared before that setText, so the redraw it causes does not cut
 * again.
 */
package com.valdanor.im.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.utils.EmojiUtils;

import org.jetbrains.annotations.NotNull;

public class FixTextView extends AppCompatTextView {
    private static final String TAG = "FixTextView_";

    /**
     * One-shot flags for onDraw: a plain "..." on the current text, or "..." plus maskDetail cut
     * from originalText.
     */
    private boolean needAdjustEllipsis = false;
    private boolean needAdjustClickEllipsis = false;

    private OnClickListener ellipsisClickListener = null;
    private String maskDetail = "";
    /**
     * Full text for the clickable pass, so the cut starts from it rather than from already
     * shortened text.
     */
    private CharSequence originalText = "";
    @ColorInt
    private int maskDetailColor = 0;

    public FixTextView(Context context) {
        this(context, null);
    }

    public FixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout != null && needAdjustEllipsis) {
            needAdjustEllipsis = false;
            SpannableStringBuilder newText = replaceEnd(layout, getText(), "...");
            if (newText != null) {
                setText(newText);
            }
        }

        if (layout != null && needAdjustClickEllipsis) {
            needAdjustClickEllipsis = false;
            // Example: maskDetail "more" gives "...more", so seven characters are reserved at the
            // end of the last allowed line.
            String ellipsis = "..." + maskDetail;
            final SpannableStringBuilder newText = replaceEnd(layout, originalText, ellipsis);
            if (newText != null) {
                if (!TextUtils.isEmpty(maskDetail) && ellipsisClickListener != null) {
                    // The span covers only the trailing maskDetail characters and draws them in
                    // maskDetailColor with no underline. For a 40-character result and a
                    // 4-character maskDetail it runs from index 36 to 40.
                    newText.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NotNull View view) {
                            Log.i(TAG, "clicked");

                            if (ellipsisClickListener != null) {
                                ellipsisClickListener.onClick(view);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(maskDetailColor);
                            ds.setUnderlineText(false);
                        }
                    }, newText.length() - maskDetail.length(), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setText(newText);
            }
            maskDetail = "";
        }
    }

    private SpannableStringBuilder replaceEnd(Layout layout, CharSequence text, String ellipsisEnd) {
        int lineCount = layout.getLineCount();
        int maxLine = getMaxLines();
        if (lineCount >= 2 && lineCount > maxLine) {
            if (!TextUtils.isEmpty(text)) {
                if (text.length() > ellipsisEnd.length()) {
                    int lineEnd = layout.getLineVisibleEnd(maxLine - 1);
                    int endIndex = lineEnd - ellipsisEnd.length();
                    if (endIndex < 0 || endIndex > text.length()) {
                        return null;
                    }
                    CharSequence cutText = text.subSequence(0, endIndex);
                    SpannableStringBuilder builder = new SpannableStringBuilder(cutText);
                    builder.append(ellipsisEnd);
                    needAdjustEllipsis = false;
                    return builder;
                }
            }
        }
        return null;
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        super.append(EmojiUtils.processText(text, getContext(), getLineHeight()), start, end);
    }

    /**
     * Empty, so scrollTo, and scrollBy, which View routes through it, never move the content.
     */
    @Override
    public void scrollTo(int x, int y) {
    }

    /**
     * Requests a plain "..." ending for the text already set; invalidate forces the onDraw pass
     * that applies it.
     */
    public void setAdjustEllipsisEndString() {
        needAdjustEllipsis = true;
        originalText = getText();
        invalidate();
    }

    /**
     * The listener runs when the maskDetail tail is tapped, and setting originalText triggers the
     * redraw that runs the click pass. If originalText is empty the text is left as it is, and the
     * next draw finds nothing to cut.
     */
    public void setAdjustEllipsisEndString(CharSequence originalText, String maskDetail, @ColorInt int maskDetailColor, OnClickListener ellipsisClickListener) {
        needAdjustClickEllipsis = true;
        this.ellipsisClickListener = ellipsisClickListener;
        this.maskDetail = maskDetail;
        this.maskDetailColor = maskDetailColor;
        this.originalText = originalText;

        if (!TextUtils.isEmpty(originalText)) {
            setText(originalText);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(EmojiUtils.processText(text, this.getContext(), getLineHeight()), type);
    }
}
