/*
 * Turns an EditText into one with a clear icon in the right compound drawable slot. The icon shows
 * only while the field is focused, clearable and non-empty, and tapping it empties the text. init
 * registers this object, through super, as the touch listener, focus listener and text watcher.
 * The overridden setters only store the caller's listeners, which run after this widget's own
 * handling. Listener.onClearText is notified after a tap has cleared the text.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.adapter.TextWatcherAdapter;

/**
 * <h>ClearableEditText</>
 */

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener {

    public interface Listener {
        void onClearText();
    }

    @Nullable
    private Drawable mDrawable;

    private boolean mClearAble = true;

    @Nullable
    private Listener mListener;

    private OnTouchListener mOnTouchListener;
    private OnFocusChangeListener mOnFocusChangeListener;


    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        if(mDrawable == null){
            mDrawable = getContext().getDrawable(R.drawable.ui_delete_item_bg);
        }

        // The right compound drawable from XML wins. Without one, the default delete drawable is
        // used.
        mDrawable = getCompoundDrawables()[2];
        // A right drawable set in XML becomes the clear icon. Without one, the default resource is
        // loaded.
        if (mDrawable == null) {
            mDrawable = getContext().getDrawable(R.drawable.ui_delete_item_bg);
        }
        // The bounds are the intrinsic size plus 4px in each dimension. setCompoundDrawables draws
        // with the bounds already set, so they must be set before the icon is shown.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() + 4, mDrawable.getIntrinsicHeight() + 4);
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置触摸和焦点改变的监听
        super.setOnTouchListener(this);
        // These go through super because the overrides below only store external listeners and
        // would never attach this object.
        super.setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(new TextWatcherAdapter(this, this));
    }


    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     *
     * 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，
     * 竖直方向就没有考虑
     *
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a visible icon, meaning a non-null right drawable, catches touches. When it is
        // hidden, the touch falls through to the external listener.
        if (getCompoundDrawables()[2] != null) {

            // Example: with width 600, right padding 30 and an icon 48 wide, any x above 502
            // counts as the icon. The extra 20px widens the target to the left.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - mDrawable.getIntrinsicWidth() - 20 );
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if(null!=mListener){
                        mListener.onClearText();
                    }
                }
                // Every event in the zone is consumed, DOWN included, so the external listener
                // never sees it. The text is cleared only on UP.
                return true;
            }
        }

        if(mOnTouchListener!=null){
            return mOnTouchListener.onTouch(v,event);
        }
            return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.mOnTouchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        this.mOnFocusChangeListener = f;
    }

    /**
     * 设置清除图标显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        // mClearAble overrides visible, so a non-clearable field never shows the icon.
        Drawable right = mClearAble && visible ? mDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当EditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(EditText self, String text) {
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    public boolean isClearAble() {
        return mClearAble;
    }

    /**
     * The change is applied at once only while focused. Otherwise the next focus gain picks it up.
     */
    public void setClearAble(boolean clearAble) {
        mClearAble = clearAble;
        if(isFocused()){
            setClearIconVisible(!TextUtils.isEmpty(getText().toString()));
        }
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    public void setClearDrawable(@DrawableRes int resourceId) {
        // A value of -1 is ignored. The new drawable appears the next time setClearIconVisible
        // runs, because an icon already shown keeps the old drawable.
        if (resourceId != -1) {
            mDrawable = getContext().getDrawable(resourceId);
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() + 4, mDrawable.getIntrinsicHeight() + 4);
        }
    }
}
