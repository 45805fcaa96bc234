package com.valdanor.ktt.picker.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.ktt.picker.wheelview.annotation.ScrollState;

import java.util.ArrayList;
import java.util.List;

import wheelpicker.TextProvider;
import wheelpicker.WheelChangeListener;

/**
 * A wheel of items to pick one from. Items are shown through formatItem: a TextProvider gives its
 * own text, anything else its string form.
 */
public class WheelView extends NumberPicker {
    private final List<Object> data = new ArrayList<>();
    @Nullable
    private WheelChangeListener listener;
    @ScrollState
    private int scrollState = ScrollState.IDLE;
    private int scrollStartValue;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onScrolling(this, newVal);
                if (scrollState == ScrollState.IDLE) {
                    listener.onValueChanged(this, newVal);
                }
            }
        });
        setOnScrollListener((view, state) -> {
            int old = scrollState;
            scrollState = state == OnScrollListener.SCROLL_STATE_IDLE ? ScrollState.IDLE
                    : state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ? ScrollState.DRAGGING : ScrollState.SCROLLING;
            if (listener == null) {
                return;
            }
            if (old == ScrollState.IDLE && scrollState != ScrollState.IDLE) {
                scrollStartValue = getValue();
                listener.onScrollStarted(this);
            } else if (old != ScrollState.IDLE && scrollState == ScrollState.IDLE) {
                if (getValue() != scrollStartValue) {
                    listener.onValueChanged(this, getValue());
                }
                listener.onScrollStopped(this, getValue());
            }
        });
    }

    public void setOnWheelChangedListener(@Nullable WheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and selects the first one.
     */
    public void setData(@Nullable List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        if (!data.isEmpty()) {
            String[] texts = new String[data.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = formatItem(data.get(i));
            }
            setDisplayedValues(texts);
        } else {
            setDisplayedValues(new String[]{""});
        }
        setValue(0);
    }

    @NonNull
    public List<Object> getData() {
        return data;
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            setValue(position);
        }
    }

    public int getCurrentPosition() {
        return getValue();
    }

    @Nullable
    public Object getCurrentItem() {
        int position = getValue();
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    public String formatItem(@Nullable Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof TextProvider) {
            return ((TextProvider) item).provideText();
        }
        return item.toString();
    }
}
