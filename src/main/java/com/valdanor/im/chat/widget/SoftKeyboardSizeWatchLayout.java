/*
 * Detects the soft keyboard opening and closing by comparing the window's visible frame with the
 * height seen on the first layout pass, and reports each change to an OnResizeListener. Events
 * fire only when the measured gap changes, and isSoftKeyboardPop mirrors the last reported state.
 * The constructor casts its Context to Activity, so the layout expects an Activity context.
 */
package com.valdanor.im.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 监听 SoftKeyboard 高度
 */
public abstract class SoftKeyboardSizeWatchLayout extends LinearLayout {

    public interface OnResizeListener {

        void OnSoftPop(int keyboardHeight);

        void OnSoftClose();
    }

    protected int mScreenHeight = 0; // 屏幕高度

    private int mOldh = -1;
    private int mNowh = -1;

    /**
     * Seeded from KeyboardUtils.getDefKeyboardHeight; nothing in this class changes it afterwards.
     */
    protected int mSoftKeyboardHeight; // 软键盘高度，初始为默认键盘高度
    protected boolean mIsSoftKeyboardPop = false; // 软键盘是否弹出
    private SoftKeyboardSizeWatchLayout.OnResizeListener mListener; // 响应接口
    private final Context mContext;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // 预设默认键盘高度
        mSoftKeyboardHeight = KeyboardUtils.getDefKeyboardHeight(context);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                final Activity activity = (Activity) mContext;
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // 获取屏幕的高度
                if (mScreenHeight == 0) {
                    // The bottom of the first visible frame is taken as the full height, on the
                    // assumption that the keyboard is closed on the first pass.
                    mScreenHeight = r.bottom;
                }

                // 获取键盘高度
                mNowh = mScreenHeight - r.bottom;

                // mOldh is -1 only before the first pass, so the first layout sets the baseline
                // without firing any event.
                if (mOldh != -1 && mNowh != mOldh) {
                    if (mNowh > 0) {
                        // 键盘弹出
                        mIsSoftKeyboardPop = true;
                        if (mListener != null) {
                            mListener.OnSoftPop(mNowh);
                        }
                    } else {
                        // 键盘关闭
                        mIsSoftKeyboardPop = false;
                        if (null != mListener) {
                            mListener.OnSoftClose();
                        }
                    }
                }
                mOldh = mNowh;
            }
        });
    }

    /**
     * 判断 SoftKeyboard 是否弹出
     *
     * @return 是否弹出
     */
    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    /**
     * SoftKeyboard 变更
     *
     * @param height 高度
     */
    public abstract void onSoftKeyboardHeightChanged(int height);

    /**
     * 监听
     *
     * @param l 监听接口
     */
    public void setOnResizeListener(SoftKeyboardSizeWatchLayout.OnResizeListener l) {
        mListener = l;
    }
}
