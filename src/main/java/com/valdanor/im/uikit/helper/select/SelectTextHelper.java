package com.valdanor.im.uikit.helper.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdanor.im.uikit.databinding.UiTextviewOperateMenuBinding;
import com.valdanor.im.uikit.utils.AndTools;

/**
 * Text selection inside a message bubble: the whole text starts selected, two handles move the
 * ends, and a small menu offers copy, forward and select-all for the selected part.
 */
public class SelectTextHelper {

    private final Activity mActivity;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    private final int mCursorHandleSize;
    private final boolean mHasForward;

    private TextView mTextView;
    private OnSelectListener mListener;
    private Spannable mSpannable;
    private BackgroundColorSpan mSpan;
    private final SelectionInfo mSelectionInfo = new SelectionInfo();
    private boolean mSelectedAllIsShowWindow = true;

    private CursorHandle mStartHandle;
    private CursorHandle mEndHandle;
    private PopupWindow mOperateWindow;

    private SelectTextHelper(Builder builder) {
        mActivity = builder.activity;
        mSelectedColor = builder.selectedColor;
        mCursorHandleColor = builder.cursorHandleColor;
        mCursorHandleSize = AndTools.dp2px(builder.cursorHandleSizeInDp);
        mHasForward = builder.hasForward;
    }

    /**
     * Whether the operate menu also shows while the whole text is selected.
     */
    public void setSelectedAllIsShowWindow(boolean show) {
        mSelectedAllIsShowWindow = show;
    }

    /**
     * Starts a selection of the whole text of textView.
     */
    public void changeTextView(TextView textView, OnSelectListener listener) {
        reset();
        mTextView = textView;
        mListener = listener;
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
        mSpannable = (Spannable) textView.getText();
        selectAll();
    }

    public void reset() {
        if (mSpannable != null && mSpan != null) {
            mSpannable.removeSpan(mSpan);
        }
        mSpan = null;
        mSelectionInfo.mSelectionContent = null;
        if (mStartHandle != null) {
            mStartHandle.dismiss();
        }
        if (mEndHandle != null) {
            mEndHandle.dismiss();
        }
        if (mOperateWindow != null) {
            mOperateWindow.dismiss();
        }
    }

    public void destroy() {
        reset();
        mTextView = null;
        mListener = null;
        mSpannable = null;
        mStartHandle = null;
        mEndHandle = null;
        mOperateWindow = null;
    }

    private boolean isSelectedAll() {
        return mSpannable != null && mSelectionInfo.mStart == 0 && mSelectionInfo.mEnd == mSpannable.length();
    }

    private void selectAll() {
        if (mSpannable == null) {
            return;
        }
        select(0, mSpannable.length());
        showHandles();
        onSelectionDone();
    }

    private void select(int start, int end) {
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        mSelectionInfo.mStart = start;
        mSelectionInfo.mEnd = end;
        mSelectionInfo.mSelectionContent = mSpannable.subSequence(start, end).toString();
        if (mSpan == null) {
            mSpan = new BackgroundColorSpan(mSelectedColor);
        }
        mSpannable.setSpan(mSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void onSelectionDone() {
        boolean all = isSelectedAll();
        if (mListener != null) {
            mListener.onSelectedAllChanged(mTextView, all);
        }
        if (!all || mSelectedAllIsShowWindow) {
            showOperateWindow();
        } else if (mOperateWindow != null) {
            mOperateWindow.dismiss();
        }
    }

    private void showHandles() {
        if (mTextView == null || mTextView.getLayout() == null || !mTextView.isAttachedToWindow()) {
            return;
        }
        if (mStartHandle == null) {
            mStartHandle = new CursorHandle(true);
            mEndHandle = new CursorHandle(false);
        }
        mStartHandle.show(mSelectionInfo.mStart);
        mEndHandle.show(mSelectionInfo.mEnd);
    }

    private void showOperateWindow() {
        if (mTextView == null || !mTextView.isAttachedToWindow() || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mOperateWindow == null) {
            UiTextviewOperateMenuBinding binding = UiTextviewOperateMenuBinding.inflate(LayoutInflater.from(mActivity));
            binding.tvForward.setVisibility(mHasForward ? View.VISIBLE : View.GONE);
            binding.tvCopy.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTextSelected(mSelectionInfo.mSelectionContent);
                }
                reset();
            });
            binding.tvForward.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onForwardSelected(mSelectionInfo.mSelectionContent);
                }
                reset();
            });
            binding.tvSelectAll.setOnClickListener(v -> selectAll());
            mOperateWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mOperateWindow.setClippingEnabled(false);
        }
        int[] location = new int[2];
        mTextView.getLocationInWindow(location);
        mOperateWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mOperateWindow.getContentView().getMeasuredHeight();
        int x = location[0];
        int y = Math.max(0, location[1] - height);
        if (mOperateWindow.isShowing()) {
            mOperateWindow.update(x, y, -1, -1);
        } else {
            mOperateWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * A draggable handle at one end of the selection.
     */
    private class CursorHandle extends View {

        private final boolean mIsStart;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final PopupWindow mWindow;
        private final int[] mTextLocation = new int[2];

        CursorHandle(boolean isStart) {
            super(mActivity);
            mIsStart = isStart;
            mPaint.setColor(mCursorHandleColor);
            mWindow = new PopupWindow(this);
            mWindow.setClippingEnabled(false);
            mWindow.setWidth(mCursorHandleSize * 2);
            mWindow.setHeight(mCursorHandleSize * 2);
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = mCursorHandleSize / 2f;
            canvas.drawCircle(mCursorHandleSize, r + mCursorHandleSize / 2f, r, mPaint);
            if (mIsStart) {
                canvas.drawRect(mCursorHandleSize, 0, mCursorHandleSize * 2 - r, r * 2, mPaint);
            } else {
                canvas.drawRect(r, 0, mCursorHandleSize, r * 2, mPaint);
            }
        }

        void show(int offset) {
            Layout layout = mTextView.getLayout();
            mTextView.getLocationInWindow(mTextLocation);
            int line = layout.getLineForOffset(offset);
            int x = (int) layout.getPrimaryHorizontal(offset) + mTextView.getPaddingLeft() + mTextLocation[0]
                    - mCursorHandleSize;
            int y = layout.getLineBottom(line) + mTextView.getPaddingTop() + mTextLocation[1];
            if (mWindow.isShowing()) {
                mWindow.update(x, y, -1, -1);
            } else {
                mWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
            }
        }

        void dismiss() {
            mWindow.dismiss();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (mOperateWindow != null) {
                        mOperateWindow.dismiss();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveTo((int) event.getRawX(), (int) event.getRawY());
                    if (mListener != null) {
                        mListener.onMoving(mTextView);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onSelectionDone();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void moveTo(int rawX, int rawY) {
            Layout layout = mTextView.getLayout();
            int[] screen = new int[2];
            mTextView.getLocationOnScreen(screen);
            int x = rawX - screen[0] - mTextView.getPaddingLeft();
            int y = rawY - screen[1] - mTextView.getPaddingTop() - mCursorHandleSize;
            int line = layout.getLineForVertical(Math.max(0, y));
            int offset = layout.getOffsetForHorizontal(line, x);
            if (mIsStart) {
                if (offset >= mSelectionInfo.mEnd) {
                    return;
                }
                select(offset, mSelectionInfo.mEnd);
                show(mSelectionInfo.mStart);
            } else {
                if (offset <= mSelectionInfo.mStart) {
                    return;
                }
                select(mSelectionInfo.mStart, offset);
                show(mSelectionInfo.mEnd);
            }
        }
    }

    public static class Builder {
        private Activity activity;
        private int selectedColor = 0x4D2E7CF6;
        private int cursorHandleColor = 0xFF2E7CF6;
        private float cursorHandleSizeInDp = 18;
        private boolean hasForward = true;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public Builder setHasForward(boolean hasForward) {
            this.hasForward = hasForward;
            return this;
        }

        public SelectTextHelper build() {
            return new SelectTextHelper(this);
        }
    }
}
