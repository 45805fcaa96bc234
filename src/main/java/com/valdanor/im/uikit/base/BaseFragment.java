/*
 * Gives fragments a common lifecycle: onCreateView inflates the layout from getLayoutId, prepares
 * a Handler and a loading dialog, then calls initView and setUpView, and registers with the
 * default EventBus only if needEventBus returns true. The loading dialog is reference-counted and
 * shown only after a delay posted to that Handler, so quick work never displays it. Alert helpers
 * fill in default labels and route the positive button to onConfirmClick. onDestroy resets the
 * count, closes the dialog, unregisters and clears queued messages.
 */
package com.valdanor.im.uikit.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.FastClickLocker;
import com.valdanor.im.uikit.utils.UikitLog;
import com.valdanor.im.uikit.widget.LoadingDialog;
import com.valdanor.im.uikit.widget.dialog.impl.StandardAlertDialog;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements DialogInterface.OnClickListener {
    protected static final String TAG = "BaseFragment";

    protected View mRootView;
    protected Context mContext;
    // 加载框
    protected LoadingDialog mLoadingDialog;
    // 弹窗
    protected StandardAlertDialog mDialog;

    protected FastClickLocker mFastClickLocker = new FastClickLocker();
    /**
     * Created once by initUiHandler on the calling thread; it only carries MSG_SHOW_LOADING, which
     * showLoading posts and onDestroy clears.
     */
    protected Handler mUiHander;
    protected Handler.Callback mCallback;

    private static final int MSG_SHOW_LOADING = 1;
    /**
     * Milliseconds between showLoading and the dialog appearing; if dismissLoading balances the
     * count within this window, the dialog never shows.
     */
    protected int SHOW_LOADING_DELAY = 500;
    /**
     * Number of showLoading calls not yet matched by dismissLoading; the dialog stays up while
     * this is above zero.
     */
    protected int mShowLoadingCount = 0;

    /**
     * Returning false lets Handler fall through to its own handleMessage, which does nothing here;
     * other message codes are ignored.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                showLoadingInternal();
                break;
            default:
                break;
        }
        return false;
    }

    private void registerEventBus() {
        if (!needEventBus()) {
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void delayFinish() {
        UiHandler.runDelayed(this::safetyFinish, 200L);
    }

    /**
     * The count is decremented but floored at zero, so extra calls cannot drive it negative, and
     * the dialog closes only at zero. Example: two showLoading calls give 2; the first dismiss
     * leaves 1 and returns early; the second gives 0 and dismisses. Any exception is logged, not
     * thrown.
     */
    public void dismissLoading() {
        try {
            mShowLoadingCount = Math.max(0, mShowLoadingCount - 1);
            UikitLog.d(TAG, "dismissLoading:" + mShowLoadingCount);
            if(mShowLoadingCount > 0){
                return;
            }
            if (mLoadingDialog.isShowing()) {
                UikitLog.i(TAG, "dismissLoading: dismiss");
                mLoadingDialog.dismiss();
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "dismissLoading", e);
        }
    }

    public void initUiHandler() {
        if (mUiHander != null) {
            return;
        }
        mCallback = this::handleMessage;
        mUiHander = new Handler(mCallback);
    }

   @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate:" + getClass().getName());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mContext = getContext();

        // Created before initView and setUpView, so those hooks can already call showLoading and
        // dismissLoading.
        initUiHandler();
        mLoadingDialog = new LoadingDialog(mContext);
        // Opting in through enableLightMode makes the host activity's status bar white with dark
        // mode and full-screen translucent.
        if (enableLightMode()) {
            StatusBarUtils.setStatusBarColor2(getActivity(), ResourceUtils.getColor(R.color.white));
            StatusBarUtils.setStatusBarDarkMode(getActivity());
            StatusBarUtils.setFullScreenTranslucent(getActivity());
        }
        // initView runs before setUpView, both after mRootView and mContext are set so
        // findViewById works in them; EventBus registration comes last, once the views are ready.
        initView();
        setUpView();
        registerEventBus();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing the count first makes the following dismissLoading close the dialog however many
        // showLoading calls are still unmatched.
        mShowLoadingCount = 0;
        dismissLoading();
        unregisterEventBus();
        Log.i(TAG, "onDestroy:" + getClass().getName());
        try {
            // A null token removes every pending message, so a queued MSG_SHOW_LOADING cannot open
            // the dialog after destruction.
            mUiHander.removeCallbacksAndMessages(null);
        } catch (NullPointerException e) {
            UikitLog.printThrowable(TAG, e);
        }
    }


    /**
     * 仅在 Activity 未销毁且未结束时关闭它
     */
    public void safetyFinish() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void showDialog(@NonNull String message) {
        showDialog(null, message);
    }

    /**
     * Each call posts its own delayed message; the isShowing check in showLoadingInternal keeps
     * overlapping calls from opening a second dialog.
     */
    public void showLoading() {
        mShowLoadingCount++;
        UikitLog.d(TAG, "showLoading:" + mShowLoadingCount);
        mUiHander.sendEmptyMessageDelayed(MSG_SHOW_LOADING, SHOW_LOADING_DELAY);
    }

    public void showLoadingInternal() {
        UikitLog.d(TAG, "showLoadingInternal:" + mShowLoadingCount);
        // Nothing is shown if the count already fell to zero before the delay ended, if the dialog
        // is already up, or if the fragment is detached or its activity is finishing.
        if (!isNonInteractive() && !mLoadingDialog.isShowing() && mShowLoadingCount > 0) {
            UikitLog.i(TAG, "showLoadingInternal: show()");
            mLoadingDialog.show();
        }
    }

    public void delayFinish(long delayMillis) {
        UiHandler.runDelayed(this::safetyFinish, delayMillis);
    }

    public void showDialog(@NonNull String message, String positiveButton,
                           boolean cancelable) {
        showDialog(null, message, positiveButton, null, cancelable);
    }

    public void showDialog(String title, @NonNull String message) {
        showDialog(title, message, null, null);
    }


    public void showDialog(String title, @NonNull String message,
                           String positiveButton, String negativeBtn) {
        showDialog(title, message, positiveButton, negativeBtn, null);
    }

    /**
     * Passes this fragment as the click listener, so a positive click ends up in onConfirmClick.
     */
    public void showDialog(String title, @NonNull String message, String positiveButton, String negativeBtn,
                           Boolean cancelable) {
        showDialog(title, message, positiveButton, negativeBtn, cancelable, this);
    }

    /**
     * A null title or negative label becomes an empty string, and a null positive label becomes
     * the ui_btn_sure string. A null cancelable leaves the builder's defaults; otherwise the same
     * value goes to both cancel setters. The negative button gets no listener, and mDialog is
     * overwritten by the new dialog.
     */
    public void showDialog(String title, @NonNull String message, String positiveButton, String negativeBtn,
                           Boolean cancelable, DialogInterface.OnClickListener clickListener) {
        String dialogTitle = title == null ? "" : title;
        String dialogMessage = message;
        String dialogPositiveBtn = positiveButton == null ? getString(R.string.ui_btn_sure) : positiveButton;
        String dialogNegativeBtn = negativeBtn == null ? "" : negativeBtn;

        StandardAlertDialog.Builder builder = new StandardAlertDialog.Builder(mContext)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setNegativeButton(dialogNegativeBtn, null)
                .setPositiveButton(dialogPositiveBtn, clickListener);

        if (cancelable != null) {
            builder.setCancelable(cancelable).setCanceledOnTouchOutside(cancelable);
        }
        mDialog = builder.create();
        mDialog.show(getFragmentManager());
    }

    /**
     * @return 返回 true 状态栏为浅色模式(即黑字)
     */
    public boolean enableLightMode() {
        return false;
    }

    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        // An id of -1 returns null without searching; any other id is looked up under mRootView.
        if (id == -1) {
            return null;
        }
        return mRootView.findViewById(id);
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public abstract int getLayoutId();

    public abstract void setUpView();

    public abstract void initView();

    public boolean needEventBus() {
        return false;
    }


    public boolean isFastClick() {
        return mFastClickLocker.isFastClick();
    }

    public boolean isNonInteractive() {
        return !isAdded() || (getActivity() != null && getActivity().isFinishing());
    }

    /**
     * Called for any button of a dialog that uses this fragment as its listener; which button was
     * pressed is ignored and onConfirmClick runs, a no-op unless overridden.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        onConfirmClick();
    }

    public void onConfirmClick(){

    }

}
