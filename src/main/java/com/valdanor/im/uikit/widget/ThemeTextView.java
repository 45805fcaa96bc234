package com.valdanor.im.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.utils.AndTools;

/**
 * 按原始文字大小以dp单位设置文字的TextView，不随系统“字体大小”设置而改变
 */
public class ThemeTextView extends FixTextView {

    private boolean isAutoSize = true;
    /**
     * Read once, after the superclass constructor has applied the attributes, so it holds the
     * inflated size in px. The initial size and later resets are derived from it.
     */
    private final float originTextSize = getTextSize();

    public ThemeTextView(Context context) {
        super(context);
        initTextSize();
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize();
    }

    private void initTextSize() {
        setTextSize(AndTools.px2dp(originTextSize));
    }

    public void setAutoSize(boolean autoSize) {
        isAutoSize = autoSize;
        initTextSize();
    }

    @Override
    public void setTextSize(float size) {
        float textSizePx;
        if (isAutoSize) {
            // Both branches give the same size while scale is 1.
            float scale = 1;
            textSizePx = size * scale;
            Log.i("ThemeTextView textSize:", textSizePx + ",scale:" + scale);
        } else {
            textSizePx = size;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizePx);
    }
}
