/*
 * Base activity that inflates the subclass layout, then calls initView and setUpView. It also
 * provides shared services: a delayed, reference-counted loading dialog driven by a Handler
 * message, alert and input dialog helpers, page tracking events keyed by pageSn, optional edge
 * swipe-to-finish, and optional EventBus registration. Static state holds the most recently
 * created or resumed instance and weak references to every created activity, and onDestroy cleans
 * both up. onCreate fixes the order: layout and swipe wrapper, then handler, loading dialog,
 * subclass hooks and finally EventBus.
 */
package com.valdanor.im.uikit.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.utils.FastClickLocker;
import com.valdanor.im.uikit.utils.UikitLog;
import com.valdanor.im.uikit.widget.LoadingDialog;
import com.valdanor.im.uikit.widget.dialog.impl.InputDialog;
import com.valdanor.im.uikit.widget.dialog.impl.StandardAlertDialog;
import com.valdanor.kuaituantuan.common.utils.StatusBarUtils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import event.tracking.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Message code for the delayed show of the loading dialog. handleMessage reacts only to this
     * value.
     */
    private static final int MSG_SHOW_LOADING = 1;

    /**
     * TAG：日志
     */
    protected static final String TAG = "BaseActivity";

    /**
     * Set in onCreate and onResume. onDestroy clears it only while it still points at the
     * destroyed instance, so it follows the latest created or resumed activity.
     */
    private static BaseActivity sActivity;

    protected static final int SEARCH_DELAY = 200;

    //保存所有创建过的activity
    protected static List<WeakReference<AppCompatActivity>> activityRefs = new ArrayList<>();

    /**
     * This instance's own entry in activityRefs, kept so onDestroy can remove that exact reference
     * object.
     */
    private WeakReference<AppCompatActivity> activityRef;

    /**
     * BaseActivity
     */
    protected BaseActivity mActivity;


    /**
     * callback，hander的回调
     */
    protected Handler.Callback mCallback;

    /**
     * Handler
     */
    protected Handler mUiHander;

    /**
     * 添加数据，刷新界面dialog
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * Activity中的根View
     */
    protected View rootView;

    /**
     * 用于区分显示LoadingDialog的次数（因为我们部分地方会同时多次显示多个Loading，
     * 多次操作时不一起关闭LoadingDialog很难实现；
     * 因此这里统计打开LoadingDialog次数，在关闭Loading时次数减1，该次数为0
     * 时才关闭LoadingDialog）
     */
    protected int mShowLoadingCount = 0;

    /**
     * showLoading waits this long before showing anything. If enough dismissLoading calls arrive
     * within these 500 ms to bring the count to zero, no dialog appears.
     */
    protected int SHOW_LOADING_DELAY= 500; //延时的时间（毫秒

    /**
     * 点击锁
     */
    protected FastClickLocker mFastClickLocker = new FastClickLocker();

    /**
     * Unregistered and cleared in onDestroy when set.
     */
    private OnePixelReceiver receiver;

    //页面编号
    private String pageSn = "";
    //本次进入的ID
    private String pageID = "";
    //进入页面的时间
    private long mEnterTime;

    /**
     * Makes reportPageBack skip its first call, so only later returns to the page send a back
     * event.
     */
    private boolean isFirstShow = true;

    /**
     * Null before any instance is created, and after the current one is destroyed.
     */
    public static BaseActivity getCurrentActivity() {
        return sActivity;
    }

    /**
     * Shared across all instances: any activity's onDestroy dismisses and clears it.
     */
    private static StandardAlertDialog resetDialog;

    /**
     * Joins pageSn, the current millisecond time and a random 10-digit number with underscores. An empty pageSn
     * gives an ID starting with "_".
     */
    private String createPageID() {
        String sig = pageSn + "_" + System.currentTimeMillis() + "_" + org.apache.commons.lang3.RandomStringUtils.randomNumeric(10);
        PLog.i(TAG, "pageID : " + sig);
        return sig;
    }

    public void safetyFinish() {
        safetyFinish(this);
    }

    /**
     * 结束Activity
     *
     * @param activity：要销毁的Activity
     */
    public void safetyFinish(Activity activity) {
        if (activity == null) {
            return;
        }
        // finish is skipped when the activity is already finishing or destroyed. Any Throwable
        // from finish is logged and not rethrown.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                activity.finish();
            } catch (Throwable e) {
                Log.printErrorStackTrace(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 返回Activity的布局ID，为-1时不设置布局
     *
     * @return 当前activity的布局ID
     */
    public abstract int getLayoutId();

    /**
     * findView或View的setOnClickListen在此方法中进行
     */
    public abstract void initView();

    /**
     * 设置View中的各种值等
     */
    public abstract void setUpView();

    /**
     * 显示loading
     */
    public void showLoading() {
        // Each call adds one to the count. Removing the pending message restarts the delay, so a
        // burst of calls shows the dialog once, 500 ms after the last call. mUiHander must already
        // exist, which onCreate ensures.
        mShowLoadingCount++;
        UikitLog.d(TAG, "showLoading:" + mShowLoadingCount);
        mUiHander.removeMessages(MSG_SHOW_LOADING);
        mUiHander.sendEmptyMessageDelayed(MSG_SHOW_LOADING, SHOW_LOADING_DELAY);
    }

    /**
     * 关闭所有loading
     */
    public void dismissAllLoading() {
        // Calls dismissLoading until the count is zero. Only the call that takes the count from 1
        // to 0 closes the dialog.
        while (mShowLoadingCount > 0) {
            dismissLoading();
        }
    }

    /**
     * 关闭loading
     */
    public void dismissLoading() {
        try {
            // Clamped at zero, so extra dismiss calls cannot go negative. For example, 2 goes to 1
            // and returns early, while 1 goes to 0 and dismisses.
            mShowLoadingCount = Math.max(0, mShowLoadingCount - 1);
            UikitLog.d(TAG, "dismissLoading:" + mShowLoadingCount);
            if (mShowLoadingCount > 0) {
                return;
            }
            if (mLoadingDialog.isShowing()) {
                UikitLog.i(TAG, "dismissLoading: dismiss");
                mLoadingDialog.dismiss();
            }
        } catch (Throwable e) {
            // Failures are logged and swallowed.
            Log.printErrorStackTrace(TAG, "dismissLoading", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate:" + getClass().getName());
        // A weak reference lets the static list hold this activity without keeping it alive.
        // getActivityCount later prunes cleared entries.
        activityRef = new WeakReference<>(this);
        activityRefs.add(activityRef);
        //获得view
        if (this.getLayoutId() != -1) {
            rootView = View.inflate(this, this.getLayoutId(), null);
            setContentView(rootView);
            if (enableSwipe()) {
                // setContentView makes the window's content container the parent of rootView. That
                // container, not the layout itself, is what gets wrapped.
                initSwipeBack((View) rootView.getParent());
            }
            try {
                // Uses customStatusBarColor, which is -1 unless overridden. A failure is logged
                // and does not stop onCreate.
                StatusBarUtils.setStatusBarColorAlpha(this, customStatusBarColor(), 0);
            } catch (Throwable throwable) {
                UikitLog.printThrowable(TAG, throwable);
            }
        }
        //初始化这个对象，子类在进行activity跳转的时候使用
        mActivity = this;
        // Published as the current activity before the subclass hooks run.
        sActivity = this;
        //初始化handler
        initUiHandler();
        //初始化UI
        mLoadingDialog = new LoadingDialog(mActivity);
        //findView或View的setOnClickListen在此方法中进行
        initView();
        //设置View中的各种值等
        setUpView();

        // Runs last, after the views are set up, and does nothing unless needEventBus returns
        // true.
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed activity becomes current again, for example when returning from another
        // BaseActivity.
        sActivity = this;
        Log.i(TAG, "onResume:" + getClass().getName());
    }

    /**
     * Subclasses return true to get edge swipe-to-finish. It is read once, in onCreate.
     */
    public boolean enableSwipe() {
        return false;
    }

    /**
     * Subclasses return true to be registered with the default EventBus in onCreate.
     */
    public boolean needEventBus() {
        return false;
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 用户按下后退回退键等导致当前Activity要被销毁的时触发
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same reference object that onCreate added.
        activityRefs.remove(activityRef);
        // Cleared only when this instance is still current, so destroying an older activity leaves
        // a newer one in place.
        if (sActivity == this) {
            sActivity = null;
        }
        //清空handler以避免内存泄漏
        if (mUiHander != null) {
            // A null token removes all pending callbacks and messages, including a queued
            // MSG_SHOW_LOADING.
            mUiHander.removeCallbacksAndMessages(null);
        }
        //当前activity销毁时，取消注册receiver
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Forcing the count to 0 before dismissLoading means the clamp keeps it at 0. That call
        // then closes the dialog no matter how many show calls are still outstanding.
        mShowLoadingCount = 0;
        dismissLoading();
        if (resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }
        Log.i(TAG, "onDestroy:" + getClass().getName());
        // Checks registration itself, so it runs whether or not needEventBus is true.
        unregisterEventBus();
    }

    /**
     * 初始化UIHander
     */
    public void initUiHandler() {
        // A second call keeps the existing handler.
        if (mUiHander != null) {
            return;
        }
        mCallback = message -> handleMessage(message);
        // Handler(Callback) binds to the calling thread's Looper, which is the main thread when
        // called from onCreate.
        mUiHander = new Handler(mCallback);
    }

    private boolean handleMessage(Message message) {
        if (message.what == MSG_SHOW_LOADING) {
            showLoadingInternal();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    private void showLoadingInternal() {
        UikitLog.d(TAG, "showLoadingInternal:" + mShowLoadingCount);
        // Checks the count again at show time, so a show cancelled by dismissals during the delay
        // shows nothing. It also skips a finishing activity and a dialog that is already visible.
        if (!isFinishing() && !mLoadingDialog.isShowing() && mShowLoadingCount > 0) {
            UikitLog.i(TAG, "showLoadingInternal: show()");
            mLoadingDialog.show();
        }
    }

    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        if (!needEventBus()) {
            return;
        }
        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册EventBus
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 得到是否是快速点击的判断
     *
     * @return 是否是快速点击
     */
    public boolean isFastClick() {
        return mFastClickLocker.isFastClick();
    }

    /**
     * Counts activities still referenced and not destroyed. Cleared references are removed from
     * the shared list during the walk, while destroyed but still referenced ones are only skipped.
     * Activities that are finishing still count.
     */
    public int getActivityCount() {
        int count = 0;
        Iterator<WeakReference<AppCompatActivity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<AppCompatActivity> reference = iterator.next();
            AppCompatActivity activity = reference.get();
            if (activity == null) {
                iterator.remove();
                continue;
            }
            if (activity.isDestroyed()) {
                continue;
            }
            count++;
        }
        return count;
    }

    public boolean isAlive() {
        return !isDestroyed() && !isFinishing();
    }


    /**
     * 显示dialog
     *
     * @param content 输入内容
     */
    public void showDialog(@NonNull String content) {
        showDialog(null, content);
    }

    /**
     * 显示dialog
     *
     * @param content  输入内容
     * @param listener 点击监听
     */
    public void showDialog(@NonNull String content, DialogInterface.OnClickListener listener) {
        showDialog(null, content, null, null, listener);
    }

    /**
     * 显示dialog
     *
     * @param title   抬头
     * @param content 输入内容
     */
    public void showDialog(String title, @NonNull String content) {
        showDialog(title, content, null, null);
    }

    /**
     * 显示dialog
     *
     * @param title    抬头
     * @param content  输入内容
     * @param positive ok
     * @param negative cancel
     */
    public void showDialog(String title, @NonNull String content, String positive, String negative) {
        showDialog(title, content, positive, negative, null);
    }

    /**
     * 显示dialog
     *
     * @param title    抬头
     * @param content  输入内容
     * @param positive ok
     * @param negative cancel
     * @param listener 点击监听
     */
    public void showDialog(String title, @NonNull String content, String positive, String negative, DialogInterface.OnClickListener listener) {
        // Passes a null cancelOut, so the builder's default cancel behaviour is kept.
        showDialog(title, content, positive, negative, null, listener);
    }

    /**
     * 显示dialog
     *
     * @param content  输入内容
     * @param positive ok
     * @param listener 点击监听
     */
    public void showDialog(@NonNull String content, String positive, boolean cancelOut, DialogInterface.OnClickListener listener) {
        // The primitive cancelOut is boxed, so both cancel settings are always applied.
        showDialog(null, content, positive, null, cancelOut, listener);
    }

    /**
     * 显示dialog
     *
     * @param title    抬头
     * @param content  输入内容
     * @param positive ok
     * @param negative cancel
     * @param listener 点击监听
     */
    public void showDialog(String title, @NonNull String content, String positive, String negative, Boolean cancelOut, DialogInterface.OnClickListener listener) {
        showDialog(this, title, content, positive, negative, cancelOut, listener);
    }

    public void showDialog(AppCompatActivity activity, @NonNull String content, String positive, boolean cancelOut, DialogInterface.OnClickListener listener) {
        showDialog(activity, null, content, positive, null, cancelOut, listener);
    }

    /**
     * A null title or negative becomes an empty string, and a null positive becomes the
     * ui_btn_sure text. Cancel settings are applied only when cancelOut is non-null. The dialog is
     * shown through the given activity's support fragment manager.
     */
    public void showDialog(AppCompatActivity activity, String title, @NonNull String content, String positive, String negative, Boolean cancelOut, DialogInterface.OnClickListener listener) {
        title = title == null ? "" : title;
        positive = positive == null ? getString(R.string.ui_btn_sure) : positive;
        negative = negative == null ? "" : negative;
        StandardAlertDialog.Builder builder = new StandardAlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(negative, null)
                    .setPositiveButton(positive, listener);
            if (cancelOut != null) {
                builder.setCancelable(cancelOut)
                .setCanceledOnTouchOutside(cancelOut);
            }
            builder.create()
            .show(activity.getSupportFragmentManager());
    }

    /**
     * 显示输入dialog
     *
     * @param title 抬头
     * @param hint  输入提示
     */
    public void showInputDialog(String title, String hint, String positive, String negative, InputDialog.OnClickListener listener) {
        // Starts the input dialog with empty message content.
        showInputDialog(this, title, "", hint, positive, negative, listener);
    }

    public void showInputDialog(AppCompatActivity appcomatActivity, String title, @NonNull String content, String hint, String positive, String negative, InputDialog.OnClickListener listener) {
        // The same null defaults as showDialog apply here.
        title = title == null ? "" : title;
        positive = positive == null ? getString(R.string.ui_btn_sure) : positive;
        negative = negative == null ? "" : negative;
        InputDialog.Builder builder = new InputDialog.Builder(appcomatActivity);
        builder.inputHintText(hint)
                .setPositiveButton(positive, listener)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negative, null);
         builder.create()
                 .show(appcomatActivity.getSupportFragmentManager());
    }

    /**
     * The default -1 is passed to StatusBarUtils in onCreate. Subclasses override this to pick a
     * color.
     */
    public int customStatusBarColor() {
        return -1;
    }

    public void reportPageLoad() {
        //记录进入页面的时间
        mEnterTime = TimeStamp.getRealLocalTime();
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageID)
                .opPageView()
                .track();
        }
    }

    public void reportPageLeave() {
        if (!TextUtils.isEmpty(pageSn)) {
            // The leave event carries enter_time from the latest load or back report.
            EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageID)
                .putParam("enter_time", String.valueOf(mEnterTime))
                .opName("epv")
                .subOp("leave")
                .track();
        }
    }
    public void reportPageBack() {
        if (isFirstShow) {
            isFirstShow = false;
            return;
        }
        // Resets the enter time, so a later leave event carries the time of this return.
        mEnterTime = TimeStamp.getRealLocalTime();
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageID)
                .opName("epv")
                .subOp("back")
                .track();
        }
    }
    /**
     * Each call makes a fresh pageID, so setting pageSn again starts a new page session ID.
     */
    public void setPageSn(String pageSn) {
        this.pageSn = pageSn;
        this.pageID = createPageID();
    }

    public void reportElementClick(int elementSn) {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                .putParam("page_sn", pageSn)
                .putParam("page_id", pageID)
                .pageElementSn(elementSn)
                .opClick()
                .track();
        }
    }

    /**
     * Takes the view out of its parent and puts the wrapping SwipeBackLayout at index 0 in its
     * place. With no parent, the wrapper is built but attached nowhere.
     */
    public void initSwipeBack(View windowContentView) {
        ViewGroup parent = (ViewGroup) windowContentView.getParent();
        if (parent != null) {
            parent.removeView(windowContentView);
            View swipeBackLayout = wrapSwipeBackLayout(windowContentView);
            parent.addView(swipeBackLayout, 0);
        } else {
            wrapSwipeBackLayout(windowContentView);
        }
    }

    private View wrapSwipeBackLayout(View windowContentView) {
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(windowContentView.getContext());
        // The content is both added as a child and set as the layout's content view.
        swipeBackLayout.addView(windowContentView);
        swipeBackLayout.setContentView(windowContentView);
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.addSwipeListener(mSwipeListener);
        swipeBackLayout.setEnableGesture(true);
        return swipeBackLayout;
    }

    private final SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {

        @Override
        public void onEdgeTouch(int edgeFlag) {
        }

        @Override
        public void onScrollOverThreshold() {
        }

        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            // The compare is true once scrollPercent is at least 1, meaning the content has been
            // swiped fully away. The activity then finishes with no transition animation.
            if (Float.compare(1, scrollPercent) <= 0) {
                // Prevents calling finish a second time while the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                finish();
                overridePendingTransition(0, 0);
            }
        }
    };
}
