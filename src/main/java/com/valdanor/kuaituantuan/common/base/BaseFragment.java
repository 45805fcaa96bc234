/*
 * Base fragment that adds three things to the lifecycle: optional swipe-to-close and toolbar
 * decoration around the content view, page start-up timing and event tracking keyed by a page
 * serial, and lifecycle logging. Start-up timing lives in a PageStartUpReport kept in the argument
 * bundle under page_start_up_report. onCreate, beforeCreateView, onResume and the task queued by
 * determineReportPage each stamp one phase, and tryReportPage sends all six phases once and then
 * removes the report. Tracking events go out only after setPageSn has set a non-empty serial,
 * which also generates the pageID sent with each event. Subclasses steer behaviour by overriding
 * swipeEnabled, useToolbar, autoReportPageStartUp, onBackPressed and onBecomeVisible.
 */
package com.valdanor.kuaituantuan.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.HookFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.track.api.pmm.params.PageReportParams;
import com.valdanor.im.base.UiHandler;
import com.valdanor.kuaituantuan.common.customview.Toolbar;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import app.tracker.TrackerHolder;

import java.util.Arrays;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.commons.lang3.RandomStringUtils;

import event.tracking.EventTracker;

import page.BackPressHandler;

import apm.file.SensitiveApiGuard;

public class BaseFragment extends HookFragment implements BackPressHandler {
    private static final String TAG = "Commom.BaseFragment";

    /**
     * An empty string keeps every tracking method and tryReportPage silent until setPageSn
     * supplies a value.
     */
    private String pageSn = ""; //页面唯一sn
    private String pageID = ""; //页面每次进入都是新的pageID

    /**
     * Built lazily by getToolbar or setBasicToolBar; setBasicToolBar also detaches it from a
     * previous parent so it can be added again.
     */
    private Toolbar mToolbar;
    /**
     * True until the first reportPageBack call, which only clears it so the first show is not
     * reported as a back navigation.
     */
    private boolean isFirstShow = true;

    private SwipeBackLayout swipeBackLayout = null;

    /**
     * Time from TimeStamp taken by reportPageLoad or reportPageBack and sent as enter_time by
     * reportPageLeave; 0 if neither has run.
     */
    private long mEnterTime;
    /**
     * Lets onResume call onBecomeVisible(true) only for the first resume; later visibility changes
     * arrive through onHiddenChanged.
     */
    protected boolean isFirstOnResume = true;

    /**
     * Format is "<pageSn>_<current millis>_<RandomStringUtils.randomNumeric(10) result>", so each call yields a new id for
     * the same pageSn.
     */
    private String createPageID() {
        String pageID = pageSn + "_" + System.currentTimeMillis() + "_" + RandomStringUtils.randomNumeric(10);
        PLog.i(TAG, "pageID : " + pageID);
        return pageID;
    }

    /**
     * 创建一个新的toolbar，并且添加了一个返回的点击监听.
     */
    private void setBasicToolBar() {
        // Reusing an existing toolbar requires removing it from its old parent first, because
        // adding a view that still has a parent throws IllegalStateException, and
        // setupFragmentDecoration adds it to a fresh LinearLayout each time.
        if (mToolbar == null) {
            mToolbar = new Toolbar(requireContext());
            mToolbar.setFitsSystemWindows(true);
        } else if (mToolbar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mToolbar.getParent()).removeView(mToolbar);
        }
        // The back arrow goes through performBackPress so that a subclass onBackPressed can
        // consume it before the activity finishes.
        mToolbar.setLeftClickListener(view -> performBackPress());
    }

    /**
     * 手势返回用于包装fragment起到返回的作用.
     */
    private final SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            // Float.compare(1, p) <= 0 holds once p reaches 1: at 0.99 it returns 1 and nothing
            // happens, and at 1.0 it returns 0 and the host activity finishes. isAdded guards
            // requireActivity, which throws when the fragment is detached.
            if (Float.compare(1, scrollPercent) <= 0 && isAdded()) {
                requireActivity().finish();
                requireActivity().overridePendingTransition(0, 0);
            }

        }

        @Override
        public void onEdgeTouch(int edgeFlag) {

        }

        @Override
        public void onScrollOverThreshold() {

        }
    };

    /**
     * Wraps the view in a new SwipeBackLayout that tracks left-edge swipes and reports to
     * mSwipeListener, and stores it for getSwipeBackLayout.
     */
    private View wrapSwipeBackLayout(View view) {
        final SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view);
        layout.setContentView(view);
        //设置可以滑动的区域
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //加入侧手势滑动监听
        layout.addSwipeListener(mSwipeListener);
        layout.setEnableGesture(true);
        swipeBackLayout = layout;
        return layout;
    }

    @CallSuper
    @Override
    public void beforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.beforeCreateView(inflater, container, savedInstanceState);
        // Stamps renderStart at this hook; this does nothing when the arguments carry no report.
        noticeRenderStart();
    }

    /**
     * 自动上报page上报也可以提供手动上报.
     *
     * @param root fragment的view
     */
    public void determineReportPage(View root) {
        // Nothing happens unless a subclass returns true from autoReportPageStartUp. renderEnd is
        // taken inside root.post, so it is stamped after the current message finishes rather than
        // during view setup. The report is looked up again when the task runs because it may have
        // been removed by then.
        if (autoReportPageStartUp()) {
            PLog.i(TAG, "report page " + hashCode() + " start up, post report task");
            root.post(() -> {
                PageStartUpReport startUpReport = getStartUpReport();
                if (startUpReport == null) {
                    return;
                }
                startUpReport.renderEnd = SystemClock.elapsedRealtime();
                tryReportPage();
            });
        }
    }

    /**
     * Fixed phase order sent to reportPage: naviStart, naviEnd, renderStart, renderEnd, pageReady,
     * componentCreated. This differs from the parcel order, and reordering it changes what each
     * reported slot means.
     */
    public List<Long> fillPhasesArray(PageStartUpReport report) {
        return Arrays.asList(
                report.naviStart,
                report.naviEnd,
                report.renderStart,
                report.renderEnd,
                report.pageReady,
                report.componentCreated
        );
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Returns the report stored under page_start_up_report, or null when there are no arguments or
     * tryReportPage has already cleared it; every timing stamp in this class goes through this
     * lookup.
     */
    @Nullable
    public PageStartUpReport getStartUpReport() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable("page_start_up_report");
    }

    public final Toolbar getToolbar() {
        if (mToolbar == null) {
            mToolbar = new Toolbar(requireContext());
        }
        return mToolbar;
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(requireContext(), Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void noticeRenderStart() {
        PageStartUpReport startUpReport = getStartUpReport();
        if (startUpReport == null) {
            return;
        }
        startUpReport.renderStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils2.log(TAG, "on fragment attach " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageStartUpReport startUpReport = getStartUpReport();
        if (startUpReport != null) {
            startUpReport.componentCreated = SystemClock.elapsedRealtime();
        }
        LogUtils2.log(TAG, "on fragment create " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.log(TAG, "on fragment destroy " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onDestroyView() {
        LogUtils2.log(TAG, "on fragment destroy view " + getClass().getSimpleName() + "$" + hashCode());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils2.log(TAG, "on fragment detach " + getClass().getSimpleName() + "$" + hashCode());
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true maps to visible false, so show and hide transactions reach onBecomeVisible
        // with the inverted flag.
        onBecomeVisible(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.log(TAG, "on fragment pause " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume reports visibility; the flag is cleared through UiHandler.run, and
        // after that resumes no longer call onBecomeVisible.
        if (isFirstOnResume) {
            onBecomeVisible(true);
            UiHandler.run(() -> isFirstOnResume = false);
        }
        PageStartUpReport startUpReport = getStartUpReport();
        if (startUpReport != null) {
            // pageReady is stamped again on every resume while the report is still in the
            // arguments, so the last resume before tryReportPage wins.
            startUpReport.pageReady = SystemClock.elapsedRealtime();
        }
        LogUtils2.log(TAG, "on fragment resume " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.log(TAG, "on fragment start " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.log(TAG, "on fragment stop " + getClass().getSimpleName() + "$" + hashCode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtils2.log(TAG, "on fragment view created " + getClass().getSimpleName() + "$" + hashCode());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 有toolbar的情况下点击toolbar的返回和这里.
     */
    public void performBackPress() {
        if (!onBackPressed()) {
            requireActivity().finish();
        }
    }

    public void reportElementClick(int position) {
        // Every report method sends nothing while pageSn is empty; here the element position
        // becomes the page element serial.
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .pageElementSn(position)
                    .opClick().track();
        }
    }

    public void reportElementImpr(int position) {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .pageElementSn(position)
                    .opImpression().track();
        }
    }

    public void reportPageBack() {
        // The first call after construction or after setFirstShowState(true) only clears the flag;
        // each later call restarts mEnterTime and sends an epv back event, so three calls send two
        // back events.
        if (isFirstShow) {
            isFirstShow = false;
        } else {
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
    }

    public void reportPageDownSlide() {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .opName("down_slide")
                    .track();
        }
    }

    public void reportPageLeave() {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .putParam("enter_time", String.valueOf(mEnterTime))
                    .opName("epv")
                    .subOp("leave")
                    .track();
        }
    }

    public void reportPageLoad() {
        mEnterTime = TimeStamp.getRealLocalTime();
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .opPageView()
                    .track();
        }
    }

    public void reportPageUpSlide() {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .opName("up_slide")
                    .track();
        }

    }

    /**
     * Every call also replaces pageID with a fresh one, so calling it again starts a new page
     * instance in tracking.
     */
    public void setPageSn(String pageSn) {
        this.pageSn = pageSn;
        this.pageID = createPageID();
    }

    /**
     * Returns the view unchanged when swipeEnabled is false, even if useToolbar is true. Otherwise
     * the result is a SwipeBackLayout holding either the view alone or a vertical LinearLayout
     * with the toolbar above the view.
     */
    public final View setupFragmentDecoration(View view) {
        if (!swipeEnabled()) {
            return view;
        }
        if (useToolbar()) {
            setBasicToolBar();
            LinearLayout linearLayout = new LinearLayout(requireContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(mToolbar);
            linearLayout.addView(view);
            return wrapSwipeBackLayout(linearLayout);
        } else {
            return wrapSwipeBackLayout(view);
        }
    }

    /**
     * 展示键盘.
     */
    public void showKeyboard() {
        // Sets the window's soft input mode to show the keyboard and to pan the window rather than
        // resize it.
        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Reports only when pageSn is non-empty, the report exists and checkPhasesArray finds all six
     * phases set. Each failed check just logs and returns, so the method can be called again once
     * the phases are filled; for example, a report whose renderEnd is still 0 sends nothing.
     */
    public void tryReportPage() {
        String pageName = pageSn;
        if (TextUtils.isEmpty(pageName)) {
            PLog.i(TAG, "report page " + hashCode() + " start up, is not a valid page");
            return;
        }
        PageStartUpReport startUpReport = getStartUpReport();
        if (startUpReport == null) {
            PLog.i(TAG, "report page " + hashCode() + " start up, report data is null, may has reported");
            return;
        }
        boolean finished = checkPhasesArray(startUpReport);
        if (!finished) {
            PLog.i(TAG, "report page " + hashCode() + " start up, report data is empty " + startUpReport);
            return;
        }
        // 上报数据
        PageReportParams params = new PageReportParams.PageReportParamsBuilder()
                .setPageType(PageReportParams.PageType.APP_PAGE)
                .setPageName(pageName)
                .setPhaseTimes(fillPhasesArray(startUpReport))
                .build();
        // 启动性能上报
        TrackerHolder.getEventTracker().reportPage(params);
        PLog.i(TAG, "report page " + hashCode() + " start up " + startUpReport);
        // 清空上报数据，避免重复上报
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Storing null under the key makes later getStartUpReport calls return null, so neither
        // this method nor determineReportPage's task reports the page twice.
        bundle.putParcelable("page_start_up_report", null);
    }

    /**
     * 展示键盘.
     *
     * @param cursorContent {@link EditText}
     */
    public void showKeyboard(EditText cursorContent) {
        showKeyboard();
        // Uses the application context rather than the fragment's; SHOW_FORCED asks the input
        // method to show even without an explicit user request.
        InputMethodManager inputMethodManager = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(AppContextHolder.getContext(), Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(cursorContent, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean onBackPressed() {
        // The default does not consume the press, so performBackPress finishes the activity.
        return false;
    }

    //是否可见改变回调
    public void onBecomeVisible(boolean mBecomeVisible) {
    }

    /**
     * 是否自动上报页面启动时间.
     * <p>
     * 上报成功后前置条件将被清空.
     *
     * @return 是否自动上报
     */
    public boolean autoReportPageStartUp() {
        // Off by default; when a subclass returns true, determineReportPage posts the renderEnd
        // stamp and the report.
        return false;
    }

    public boolean checkPhasesArray(PageStartUpReport startUpReport) {
        // A zero in any phase means that phase was never stamped, so all six must be non-zero
        // before a report goes out.
        return !(startUpReport.naviStart == 0 ||
                startUpReport.naviEnd == 0 ||
                startUpReport.componentCreated == 0 ||
                startUpReport.renderStart == 0 ||
                startUpReport.renderEnd == 0 ||
                startUpReport.pageReady == 0);
    }

    /**
     * 是否启用手势返回
     *
     * @return 默认启用
     */
    public boolean swipeEnabled() {
        return true;
    }

    public boolean useToolbar() {
        return true;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    public String getPageID() {
        return pageID;
    }

    public String getPageSn() {
        return pageSn;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public final boolean isFirstShow() {
        return isFirstShow;
    }

    public void reportElementImpr(int position, String key, String value) {
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .putParam(key, value)
                    .pageElementSn(position)
                    .opImpression().track();
        }
    }

    public void reportPageLoad(String key, String value) {
        mEnterTime = TimeStamp.getRealLocalTime();
        if (!TextUtils.isEmpty(pageSn)) {
            EventTracker.newEventBuilder()
                    .putParam("page_sn", pageSn)
                    .putParam("page_id", pageID)
                    .putParam(key, value)
                    .opPageView()
                    .track();
        }
    }

    public void setFirstShowState(boolean isFirstShow) {
        this.isFirstShow = isFirstShow;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }
}
