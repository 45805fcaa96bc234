/*
 * Measures frame rate and dropped frames during activity screens and scrolling, then reports them
 * in batches. attach must run first, since it sets the dispatcher, the scheduler, the screen size
 * and the drop thresholds that the rest of the class reads. The first resume of an activity opens
 * a timed recording window and watches its fragments, so that a large RecyclerView in each resumed
 * fragment gets a scroll listener that starts and stops recording. While recording, onFrameTime
 * fills a fixed buffer; stopping copies the buffer to the scheduler, where buildDropFrameInfo
 * turns it into per-window FPS and a histogram of dropped frames, caches it and notifies
 * callbacks. On pause, the cache is sent as JSON.
 */
package app.caton;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.pinduoduo.apm.caton.FpsAndDropFrameInfo;
import com.valdanor.pinduoduo.apm.caton.protocol.FpsPayload;
import com.valdanor.pinduoduo.apm.common.protocol.BaseReportInfo;
import com.valdanor.pinduoduo.apm.common.protocol.ExtraInfo;
import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.net.UploaderWrapper;
import papm.util.JsonUtils2;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ReleaseFrameRecorder implements FrameRecorderListener {
    private static final String TAG = "Papm.Caton.ReleaseFrameRecorder";

    /**
     * Holds at most 300 entries, about 5 seconds at 60 frames per second; onFrameTime drops later
     * frames.
     */
    public long[] frameTimestamps;// 帧时间戳，精确到纳秒
    /**
     * 帧采集开关的状态
     */
    public boolean recording;
    /**
     * Handler
     */
    public BizHandler scheduler;
    /**
     * 帧采集管理者
     */
    public FrameRecorder dispatcher;
    /**
     * 帧计数器
     */
    public int frameIndex;
    /**
     * 手机屏幕宽度
     */
    public int screenWidth;
    /**
     * 手机屏幕高度
     */
    public int screenHeight;
    /**
     * 当前纵坐标滚动方向，1 表示向下滚动，2 表示向上滚动，0表示未知
     */
    public int scrollDirection;
    /**
     * 掉帧区间
     */
    public int[] dropFrameIntervals;
    /**
     * 帧间隔，ns
     */
    public long frameIntervalNanos = (long) (1000 / 60F * 1000000);

    /**
     * 缓存可滚动界面的fps和掉帧数据
     */
    public List<FpsAndDropFrameInfo> fpsAndDropFrameInfoList;


    /**
     * Only the buffers and lists are created here; the dispatcher, scheduler, screen size and
     * thresholds are null or zero until attach runs.
     */
    public ReleaseFrameRecorder() {
        frameTimestamps = new long[300];
        frameIndex = 0;
        attachedActivities = new ArrayList<>();
        fpsAndDropFrameInfoList = new ArrayList<>();
    }

    /**
     * 滑动监听器
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        /**
         * 滑动状态改变回调
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Idle ends a gesture. It is labelled scroll_down only when the last onScrolled saw dy
            // > 0; otherwise it is scroll_up, even when no onScrolled arrived and the direction is
            // still 0.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                stopFrameRecorder(scrollDirection == 1 ? "scroll_down" : "scroll_up", recyclerView.getClass().getSimpleName());
                // 向下滑动的时候，查找是否存在child RecyclerView，某些业务会在RecyclerView中嵌套RecyclerView
                if (scrollDirection == 1) {
                    hookChildRecyclerView(recyclerView);
                }
                // Cleared so the next gesture's label comes only from its own onScrolled calls.
                scrollDirection = 0;
            } else {
                // Dragging and settling both call start; repeat calls do nothing while recording
                // is true.
                startFrameRecorder();
            }
        }

        // A dy of 0 also counts as upward (2).
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // 返回负数表示向上滚动，返回整数表示向下滚动
            scrollDirection = dy > 0 ? 1 : 2;
        }
    };

    /**
     * 当前所有顶层activity的弱引用集合
     */
    public List<WeakReference<Activity>> attachedActivities;

    /**
     * 开始进行fps和掉帧数据的采集
     */
    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after an activity's first resume, so the screen is sampled even
            // without any scrolling.
            startFrameRecorder();
        }
    };

    /**
     * 在滑动采集一段时间后，如果滑动还没有结束，强制结束本次采集
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 2.5 s after the first resume and closes whatever recording is still open,
            // scroll or not, labelling it no_scroll.
            stopFrameRecorder("no_scroll", null);
        }
    };

    /**
     * 每次收集应用前台运行过程中的数据
     */
    public Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            PapmLog.logVerbose(TAG, "fpsAndDropFrameInfoList size: " + fpsAndDropFrameInfoList.size());
            //收集数据太少，不予做上报
            if (fpsAndDropFrameInfoList.size() < 3) {
                return;
            }
            //最大只收集100条，超过数量就会做截取
            if (fpsAndDropFrameInfoList.size() > 100) {
                // Keeps the first 100 results in order; for example, 130 cached results means 100
                // are sent and the other 30 are dropped by the clear below.
                fpsAndDropFrameInfoList.subList(100, fpsAndDropFrameInfoList.size()).clear();
            }
            // The JSON is built and the list cleared on the scheduler thread. Only the network
            // send moves to the thread pool, where any Throwable is logged, not thrown.
            final String json = buildFpsReportJson(fpsAndDropFrameInfoList);
            fpsAndDropFrameInfoList.clear();
            PapmThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UploaderWrapper.sendJson(json);//上报
                        PapmLog.logVerbose(TAG, "uploadFpsAndDropFrameInfo: " + json);
                    } catch (Throwable throwable) {
                        PapmLog.logWarn(TAG, Log.getStackTraceString(throwable));
                    }
                }
            });
        }
    };

    public static String buildFpsReportJson(@NonNull List<FpsAndDropFrameInfo> infoList) {
        // Category 5 and type FPS tag the event. The report time is the logger time divided by
        // 1000, which gives seconds if that time is in milliseconds, as saveMonitorTime's comment
        // says.
        ExtraInfo extraInfo = ExtraInfo.Builder.create().setCategory(5).setEventType("FPS").setEventTime(0L).setReportTime(PapmManager.getInstance().getLogger().getTime() / 1000L).build();
        Map<String, String> extra = FrameRecorder.getInstance().getExtraInfo();

        FpsPayload payload = FpsPayload.Builder.create()
                .setDataInfo(infoList)//数据信息
                .setExtraInfo(extraInfo)//额外信息
                .setOtherData(extra)
                .build();//需要上报的实体类

        //真正上报的数据
        BaseReportInfo report = BaseReportInfo.Builder
                .create()
                .setPayload(JsonUtils2.toJson(payload))
                .setMsgType("FPS")
                .setTraceId(UUID.randomUUID().toString().replace("-", ""))
                .build();
        // The payload is turned into a JSON string and placed inside the outer report, which is
        // turned into JSON again. The trace id is a random UUID with its hyphens removed, 32 hex
        // characters.
        return JsonUtils2.toJson(report);
    }

    /**
     * 开始fps和掉帧的pretrace
     */
    public final void startFrameRecorder() {
        // Allows one recording at a time, so a second start cannot rewind the buffer in the middle
        // of a recording.
        if (recording) {
            return;
        }
        PapmLog.logVerbose(TAG, "startFrameRecorder");
        recording = true;
        // The buffer is reused; rewinding the index discards the previous recording's timestamps.
        resetFrameIndex();// 重置当前帧计数
        dispatcher.scheduleFrame();// 帧采样
    }

    /**
     * 停止上次fps和掉帧的pretrace，并计算上报数据
     */
    public final void stopFrameRecorder(@NonNull String sceneType, @Nullable String className) {
        // Does nothing unless recording, so the scroll-idle, timeout and pause paths can each call
        // it without producing a second empty report.
        if (!recording) {
            return;
        }
        PapmLog.logVerbose(TAG, "stopFrameRecorder frameIndex: " + frameIndex);
        // Cancelled before the copy, so the copied length matches the frames received.
        dispatcher.cancelFrame();//关闭监听
        // Copies only the filled slots; for example, frameIndex 120 gives 120 timestamps. The
        // async build then works on its own snapshot even if a new recording rewinds the buffer.
        long[] timestamps = Arrays.copyOfRange(frameTimestamps, 0, frameIndex);
        uploadFrameInfoAsync(PapmManager.getInstance().getLogger().getSessionId(), timestamps, sceneType, className);
        // Cleared last, so a start arriving during the stop is ignored until the snapshot has been
        // handed off.
        recording = false;
    }

    /**
     * 判断当前view以及内部是否存在RecyclerView，存在就返回RecyclerView
     */
    @Nullable
    public final RecyclerView findRecyclerView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        // Views covering half the screen or less are skipped with their whole subtree, so a small
        // RecyclerView, or one inside a small container, is never returned.
        if (!isLargeView(view)) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            // Depth-first search: the first matching RecyclerView in child order wins, and later
            // siblings are not searched.
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null) {
                    RecyclerView recyclerView = findRecyclerView(child);
                    if (recyclerView != null) {
                        return recyclerView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void attach(@NonNull FrameRecorder frameRecorder) {
        dispatcher = frameRecorder;// 帧调度
        // Stop, build and upload tasks all run on this worker handler.
        scheduler = PapmThreadPool.getInstance().getWorkerPool();
        //获取屏幕宽度和高度
        DisplayMetrics dm = PapmManager.getInstance().getApplication().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //"自定义的Fps和掉帧区间"
        dropFrameIntervals = CatonPlugin.getInstance().getConfig().getFrameIntervals();
        // Fallback thresholds. The values must be in descending order, because the bucket loop in
        // buildDropFrameInfo takes the first threshold the count reaches.
        if (dropFrameIntervals == null) {
            // 内部兜底逻辑
            dropFrameIntervals = new int[]{25, 14, 7, 3, 1, 0};
        }
        //反射frameIntervalNanos
        scheduler.post("ReleaseFrameRecorderStrategy#getFrameIntervalNanos", new Runnable() {
            @Override
            public void run() {
                Choreographer choreographer = Choreographer.getInstance();
                try {
                    Class clazz = choreographer.getClass();
                    // On failure reflectField returns null, and turning null into a long throws,
                    // which lands in the catch. A 60 Hz display gives about 16666666 ns.
                    frameIntervalNanos = (long) reflectField(clazz, "mFrameIntervalNanos", choreographer);
                } catch (Throwable throwable) {
                    // -1 marks the interval as unknown; buildDropFrameInfo then discards every
                    // recording.
                    frameIntervalNanos = -1;
                    PapmLog.logErrorWithCause(TAG, "frameIntervalNanos", throwable);
                }
                PapmLog.logVerbose(TAG, "frameIntervalNanos is: " + frameIntervalNanos);
            }
        });
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Reset on every resume, before the check for an already attached activity.
        scrollDirection = 0;
        // Only an activity's first resume posts the start/stop window and registers fragment
        // callbacks; later resumes of the same instance return here.
        if (isActivityAttached(activity)) {
            return;
        }
        attachedActivities.add(new WeakReference<Activity>(activity));

        // 注册监听fragment的生命周期
        registerFragmentCallbacks(activity);

        PapmThreadPool.getInstance().getDefaultPool().postDelayed("ReleaseFrameRecorderStrategy#startFrameRecorder", startRunnable, 500);

        // 2.5s后，如果仍在进行帧采集，强制结束本次采集
        PapmThreadPool.getInstance().getDefaultPool().postDelayed("ReleaseFrameRecorderStrategy#stopFrameRecorder", stopRunnable, 500 + 2000);

    }

    /**
     * 记录帧时间戳，超过缓存容量则丢弃
     */
    @Override
    public void onFrameTime(long frameTimeNanos) {
        // Frames past slot 300 are ignored, so a long recording keeps only its first 300
        // timestamps.
        if (frameIndex >= frameTimestamps.length) {
            return;
        }
        frameTimestamps[frameIndex++] = frameTimeNanos;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Stopping here queues the build on scheduler. The upload below is queued after it on the
        // same scheduler, so it can include this last recording.
        stopFrameRecorder("no_scroll", null);
        scheduler.post("ReleaseFrameRecorderStrategy#buildDataAndReport", uploadRunnable);
    }

    public final void hookTargetView(@Nullable View view) {
        // Does nothing when the view is null or holds no large RecyclerView.
        RecyclerView recyclerView = findRecyclerView(view);
        if (recyclerView != null) {
            addScrollListener(recyclerView);
        }
    }

    public final void hookChildRecyclerView(@NonNull RecyclerView parentRecyclerView) {
        // Scans only the direct children currently laid out, and hooks the first one that contains
        // a large RecyclerView, then stops.
        int childCounts = parentRecyclerView.getChildCount();
        for (int i = 0; i < childCounts; i++) {
            View child = parentRecyclerView.getChildAt(i);
            if (child != null) {
                RecyclerView childRecyclerView = findRecyclerView(child);
                if (childRecyclerView != null) {
                    addScrollListener(childRecyclerView);
                    break;
                }
            }
        }
    }

    public final void addScrollListener(@NonNull RecyclerView recyclerView) {
        // Removing first keeps the shared listener attached at most once, since the same
        // RecyclerView can be found again on a later fragment resume or scroll.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public final boolean isActivityAttached(@NonNull Activity activity) {
        // Compares by identity. Cleared or null references are skipped, not removed.
        for (WeakReference<Activity> activityRef : attachedActivities) {
            if (activityRef == null) {
                continue;
            }
            Activity activityWeakRef = activityRef.get();
            if (activityWeakRef == null) {
                continue;
            }
            if (activityWeakRef == activity) {
                return true;
            }
        }
        return false;
    }

    public final boolean isLargeView(View view) {
        // The area must exceed half the screen. On a 1080×2400 screen the limit is 1296000 px², so
        // a 1080×1300 view (1404000) qualifies and a 1080×1100 view (1188000) does not.
        return view.getWidth() * view.getHeight() > screenWidth * screenHeight * 0.5;
    }

    /**
     * 计算fps和掉帧信息，缓存结果并通知业务方
     */
    public final void buildDropFrameInfo(long[] frameList, String sessionId, @NonNull String sceneType, @Nullable String className) {
        if (frameList == null || frameList.length == 0) {
            PapmLog.logVerbose(TAG, "obtainFpsAndDropFrameInfoAndUpload frameList is empty, return.");
            return;
        }
        final int frameCount = frameList.length;
        final int lastIndex = frameCount - 1;
        // Measured from the first to the last timestamp; a recording spanning less than 200 ms,
        // including one with a single frame, is discarded.
        float duration = frameList[lastIndex] - frameList[0];
        if (duration < 200 * 1000000) {
            PapmLog.logVerbose(TAG, "obtainFpsAndDropFrameInfoAndUpload time too short return.");
            return;
        }
        // Guards against a failed reflection, which would otherwise divide by -1.
        if (frameIntervalNanos < 0) {
            PapmLog.logVerbose(TAG, "reflect frameIntervalNanos failed! return!");
            return;
        }
        //用于记录fps
        List<Integer> fps = new ArrayList<>();
        //用于记录卡顿情况
        Map<Integer, Integer> dropFrame = new HashMap<>();

        // Index of the first frame in the current FPS window; each closed window starts the next
        // one at its last frame.
        int currentStartIndex = 0;
        for (int i = 1; i < frameCount; i++) {
            long duration1 = frameList[i] - frameList[currentStartIndex];
            //每2秒计算一下fps，区间不足200ms则不计算
            if ((duration1 >= 2000000000 || i == lastIndex) && (float) duration1 >= 200 * 1000000) {
                // Long division truncates before the value becomes a float. For example, 120
                // frames over 2.0 s gives 120·10^9 / 2·10^9 = 60; results are capped at 60.
                float fps1 = (i - currentStartIndex) * 1000000000L / duration1;
                fps1 = Math.min((int) fps1, 60);// 最大设置为60
                fps.add((int) fps1);
                currentStartIndex = i;
            }
            //计算当前帧到底开始掉帧的算法，得到掉了多少帧
            int count = (int) ((frameList[i] - frameList[i - 1] - frameIntervalNanos * 0.5) / frameIntervalNanos);
            int cell = 0;
            // The bucket is the first threshold the count reaches, indexed from the end. With
            // {25,14,7,3,1,0}, a count of 2 first matches 1 at j = 4, giving cell 6 − 4 − 1 = 1; 0
            // gives cell 0 and 30 gives cell 5. A count below every threshold stays in cell 0.
            for (int j = 0; j < dropFrameIntervals.length; j++) {
                if (count >= dropFrameIntervals[j]) {
                    cell = dropFrameIntervals.length - j - 1;
                    break;
                }
            }
            // The histogram maps bucket to frame-gap count; its counts add up to frameCount − 1.
            if (dropFrame.containsKey(cell)) {
                dropFrame.put(cell, dropFrame.get(cell) + 1);
            } else {
                dropFrame.put(cell, 1);
            }
        }
        PapmLog.logVerbose(TAG, "fps is: " + fps);
        PapmLog.logVerbose(TAG, "dropFrame is: " + dropFrame);
        FpsAndDropFrameInfo result = new FpsAndDropFrameInfo(sessionId, fps, dropFrame, sceneType, className);
        // The result is cached for the next upload on pause and also passed at once to the
        // dispatcher's registered callbacks.
        fpsAndDropFrameInfoList.add(result);
        dispatcher.notifyFrameCallbacks(result);//通知业务方
    }

    /**
     * 反射字段对象
     */
    public final <T> T reflectField(Class clazz, String field, Object object) {
        try {
            // getDeclaredField searches only the given class, not its superclasses. The cast is
            // unchecked, so a type mismatch shows up at the caller.
            Field mField = clazz.getDeclaredField(field);
            mField.setAccessible(true);//运行private访问
            return (T) mField.get(object);
        } catch (Throwable throwable) {
            PapmLog.logErrorWithCause(TAG, "reflectObject error.", throwable);
        }
        // Returns null on any failure, after logging it.
        return null;
    }

    /**
     * 监听fragment的生命周期，让后把当前正在展示的界面进行hookTargetView 一下
     */
    public final void registerFragmentCallbacks(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Framework fragments are tracked only on API 26 and above. The true flag also
            // delivers callbacks for nested child fragments.
            activity.getFragmentManager()
                    .registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentResumed(FragmentManager fm, final Fragment f) {
                                    // Hooking runs 500 ms after the fragment resumes;
                                    // findRecyclerView then compares the view's size at that
                                    // moment with the screen.
                                    PapmThreadPool.getInstance().getDefaultPool().postDelayed("ReleaseFrameRecorderStrategy#findAndHookTargetView", new Runnable() {
                                        @Override
                                        public void run() {
                                            hookTargetView(f.getView());
                                        }
                                    }, 500);
                                }

                            },
                            true);
        }
        // Support-library fragments are tracked separately, so an activity on API 26+ that is a
        // FragmentActivity gets both registrations.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity)
                    .getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(
                            new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentResumed(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull androidx.fragment.app.Fragment f) {
                                    PapmThreadPool.getInstance().getDefaultPool().postDelayed("ReleaseFrameRecorderStrategy#findAndHookTargetView", new Runnable() {
                                        @Override
                                        public void run() {
                                            hookTargetView(f.getView());
                                        }
                                    }, 500);
                                }
                            },
                            true);
        }
    }


    public final void resetFrameIndex() {
        // Called only from startFrameRecorder, after the recording flag is set.
        this.frameIndex = 0;
    }

    /**
     * 异步上报Fps和掉帧率
     */
    public final void uploadFrameInfoAsync(String sessionId, long[] timeList, @NonNull String sceneType, @Nullable String className) {
        // Queued on scheduler ahead of any uploadRunnable posted later, so the result it builds is
        // in the cache before that upload reads it.
        scheduler.post("ReleaseFrameRecorderStrategy#obtainFpsAndDropFrameInfoAndUpload",
                new Runnable() {
                    @Override
                    public void run() {
                        buildDropFrameInfo(timeList, sessionId, sceneType, className);
                    }
                });
    }
}
