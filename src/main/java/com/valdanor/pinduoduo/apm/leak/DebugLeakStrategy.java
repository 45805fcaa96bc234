/*
 * Implements ImpressionConfig with on-device warnings. It sends events through TrackerWrapper,
 * forwards leaked class sets to listeners and, in debuggable apps, shows a leak dialog on the
 * current activity. When a view appears or disappears, its tree is walked depth-first to flag
 * bitmaps at least twice the size of their view, and leaf views more than 15 levels deep; each
 * finding set appears in one warning dialog. Both walks push the current view onto a shared path
 * list on entry and pop it on exit, so at every node the list holds the chain from the root.
 * describeViewChain turns that chain into an indented text path.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.impression.ImpressionConfig;
import app.impression.ImpressionListener;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.AppRuntimeInfo;
import apm.net.TrackerWrapper;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;

import papm.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Leak debug strategy for debug
 */

public class DebugLeakStrategy implements ImpressionConfig {
    private static final String TAG = "Papm.Leak.Debug";

    @Override
    public void reportEvent(final long type, @Nullable final Map<String, String> stringAttributes, @Nullable final Map<String, Float> floatAttributes, boolean sync) {
        // With sync true the upload runs on the caller's thread. Otherwise it is queued on
        // PapmThreadPool, and the caller returns before the upload runs.
        if (sync) {
            TrackerWrapper.uploadThunderData(type, null, stringAttributes, floatAttributes);
        } else {
            PapmThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TrackerWrapper.uploadThunderData(type, null, stringAttributes, floatAttributes);
                }
            });
        }
    }

    @Override
    public void reportSet(@NonNull final Set<String> keys, @Nullable final String url, @NonNull final Set<ImpressionListener> listeners) {
        // Listeners are notified before the debuggable and system-property checks, so they receive
        // every leak set even when no dialog is shown.
        notifyListeners(keys, url, listeners);
        if (!AppRuntimeInfo.getInstance().isDebuggable() ) {
            return;
        }
        String prop = CommonUtil.getSystemProperty("debug.pdd.leak.close" , "");
        PapmLog.logDebug(TAG, "debug.pdd.leak.close = " + prop);
        // The dialog is suppressed only when the trimmed property value is "0" or "false". An
        // empty value or any other value lets it show.
        if (!TextUtils.isEmpty(prop) && ("0".equals(prop.trim()) || "false".equals(prop.trim()))) {
            PapmLog.logDebug(TAG, "prop empty, return!");
            return;
        }

        // Runs on the default pool. A live, non-finishing current activity gets the leak dialog;
        // otherwise a long Toast is shown using the application context.
        PapmThreadPool.getInstance().getDefaultPool().post("DebugLeakDetectorStrategy#notifyUser", new Runnable() {
            @Override
            public void run() {
                Activity activity = PapmManager.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    reportLeak(activity, keys, url);
                } else {
                    PapmLog.logVerbose(TAG, "activity is null or activity is finishing.");
                    Toast.makeText(PapmManager.getInstance().getApplication(), "memory leak has occurred, please check at rhino", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // detect bitmaps much bigger than their view:
    //   - background bitmap bigger than View size
    //   - imageView's source bitmap bigger than View size
    @Override
    public void onViewAppear(@NonNull View view, @NonNull String source) {
        PapmLog.logVerbose(TAG, "detectUnReasonableBitmap: " + view);
        String pageInfo = PapmManager.getInstance().getLogger().getCurrentPage();
        List<View> deepRoute = new ArrayList<>();
        // Each entry is a triple of view chain text, bitmap size and view size. The dialog is
        // shown only if the walk finds at least one.
        List<String[]> oversizedBitmapPath = new ArrayList<>();
        collectOversizedBitmaps(view, deepRoute, oversizedBitmapPath, source);
        reportOversizedBitmaps(pageInfo, oversizedBitmapPath);
    }

    // global view hierachy depth check
    @Override
    public void onViewDisappear(@NonNull View view, @NonNull String source) {
        String pageInfo = PapmManager.getInstance().getLogger().getCurrentPage();
        List<View> fullRoute = new ArrayList<>();
        // Each entry is a pair of view chain text and depth text, collected only for leaves deeper
        // than 15 levels.
        List<String[]> deepViewPath = new ArrayList<>();
        collectDeepViews(view, fullRoute, deepViewPath, source);
        reportDeepLayout(pageInfo, deepViewPath);
    }

    /**
     * Build view path description from the view chain.
     *
     * @param viewChain view chain
     * @return path description string
     */
    @NonNull
    public final String describeViewChain(@NonNull List<View> viewChain, @NonNull String source) {
        // Example: source "feed" with the chain FrameLayout, then LinearLayout with id name
        // "title", gives "feed\n>FrameLayout\n\t>LinearLayout/title". Each level adds one leading
        // tab, and no newline follows the last element.
        final StringBuilder chainDesc = new StringBuilder();
        chainDesc.append(source).append("\n");

        int chainCount = viewChain.size();
        String spaceLead = ">";
        for (int index = 0; index < chainCount; ++index) {
            View element = viewChain.get(index);
            chainDesc.append(spaceLead);
            chainDesc.append(element.getClass().getSimpleName());
            String viewId = null;
            // Views whose id has no resource entry make this lookup throw. The error is swallowed,
            // and the view is listed by class name only.
            try {
                viewId = element.getResources().getResourceEntryName(element.getId());
            } catch (Throwable e) {
                // ignore this.
            }
            if (!TextUtils.isEmpty(viewId)) {
                chainDesc.append("/");
                chainDesc.append(viewId);
            }
            if (index != chainCount - 1) {
                // not last element
                chainDesc.append("\n");
            }
            spaceLead = "\t" + spaceLead;
        }
        return chainDesc.toString();
    }

    /**
     * Determine whether the bitmap is at least twice the view's size.
     *
     * @param bitmap bitmap
     * @param view   view
     * @return result
     */
    public final boolean isOversizedBitmap(@NonNull Bitmap bitmap, @NonNull View view) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // A view with zero width or height has no size yet and is never flagged. This also keeps
        // the divisions below away from zero.
        if (viewHeight > 0 && viewWidth > 0) {
            // Takes the larger of the two axis ratios. A 400x100 bitmap in a 200x100 view gives
            // max(2.0, 1.0) = 2.0 and is flagged; a 300x300 bitmap in a 200x200 view gives 1.5 and
            // is not.
            float zoomRatio = Math.max((float) bitmap.getWidth() / (float) viewWidth, (float) bitmap.getHeight() / (float) viewHeight);
            PapmLog.logVerbose(TAG, "zoomRatio: " + zoomRatio);
            return zoomRatio >= 2.0f;
        }
        // view has no size yet
        PapmLog.logVerbose(TAG, "view size <= 0");
        return false;
    }

    /**
     * Notify all listeners, which register to this notifier.
     *
     * @param leakClasses leakClasses
     * @param leakHprof   leakHprof
     * @param listeners   listeners
     */

    public final void notifyListeners(@NonNull Set<String> leakClasses,
                                      @Nullable String leakHprof,
                                      @NonNull Set<ImpressionListener> listeners) {
        if (listeners == null) {
            return;
        }
        // Iterates over a copy while holding the set's lock. A listener that throws is logged, and
        // the remaining listeners still run.
        synchronized (listeners) {
            for (ImpressionListener listener : new ArrayList<ImpressionListener>(listeners)) {
                try {
                    listener.report(leakClasses, leakHprof);
                } catch (Throwable throwable) {
                    PapmLog.logWarn(TAG, "", throwable);
                }
            }
        }
    }

    /**
     * Report bitmaps that are too big for their views.
     *
     * @param pageInfo       infoPage information of current page
     * @param bitmapPathList bitmapPathList path of bitmap
     */
    public final void reportOversizedBitmaps(@Nullable final String pageInfo,
                                             @NonNull final List<String[]> bitmapPathList) {
        if (bitmapPathList.isEmpty()) {
            return;
        }
        final LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the dialog lists the page first and then the
        // views in the order the walk found them.
        infoMap.put("page:", pageInfo);
        int counter = 0;
        int sizeBitmaps = bitmapPathList.size();
        while (counter < sizeBitmaps) {
            String[] pathDesc = bitmapPathList.get(counter);
            String viewChainString = pathDesc[0];
            String bitmapSize = pathDesc[1];
            String viewSize = pathDesc[2];
            // counter is incremented before the key is built, so keys run "View 1:", "View 2:" and
            // so on, although the list index starts at 0.
            counter++;
            infoMap.put("View " + counter + ":", "" + viewChainString + "\nBitmap Size: " + bitmapSize + "\nView Size: " + viewSize + "\n");
        }
        CommonUtil.showWarningDialogFull("danger!!! Bitmap Size not rational", infoMap, null, false);
    }


    /**
     * Show a dialog listing the leaked classes and the hprof url.
     */
    public void reportLeak(@NonNull final Activity activity, @NonNull final Set<String> leakClasses, @Nullable String leakHprof) {

        final LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        // Builds a numbered list such as "1. a.B\n2. c.D\n" in the set's iteration order. The
        // hprof URL may be null and is stored as is.
        Iterator iterator = leakClasses.iterator();
        int i = 1;
        while (iterator.hasNext()) {
            stringBuilder.append(i + ". " + iterator.next());
            stringBuilder.append("\n");
            i++;
        }
        infoMap.put("object class name:", stringBuilder.toString());
        infoMap.put("Hprof download url:", leakHprof);
        CommonUtil.showWarningDialog("danger!!!，find object memory leak", infoMap, "leak");
    }


    /**
     * Report deep ViewGroup depth
     *
     * @param pageInfo       infoPage information of current page
     * @param deepLayoutList deepLayoutList path info of these views
     */
    public final void reportDeepLayout(@Nullable String pageInfo, @NonNull List<String[]> deepLayoutList) {
        if (deepLayoutList.isEmpty()) {
            return;
        }
        final LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
        infoMap.put("page:", pageInfo);
        int counter = 0;
        int sizeViews = deepLayoutList.size();
        // Same numbering as reportOversizedBitmaps: keys start at "View 1:". Each value is the
        // chain text followed by the depth line.
        while (counter < sizeViews) {
            String[] pathDesc = deepLayoutList.get(counter);
            String viewChainString = pathDesc[0];
            String viewDepth = pathDesc[1];
            counter++;
            infoMap.put("View " + counter + ":", "" + viewChainString + "\n" + viewDepth + "\n");
        }
        CommonUtil.showWarningDialogFull("danger!!! page layout depth too big", infoMap, null, false);
    }

    /**
     * Recursion check with dfs for every sub views.
     *
     * @param view           target
     * @param pathViewList   view depth
     * @param oversizedCache oversizedCache cache for result
     * @param context   string info
     */
    public final void collectOversizedBitmaps(@NonNull View view,
                                              @NonNull List<View> pathViewList,
                                              @NonNull List<String[]> oversizedCache,
                                              @NonNull String context) {
        // The view stays on the path while its children are visited. The removal at the end
        // restores the list for the caller's next sibling, so the list is empty again when the
        // top-level call returns.
        pathViewList.add(view);
        Drawable bgDrawable = view.getBackground();
        if (null != bgDrawable && bgDrawable instanceof BitmapDrawable) {
            Bitmap bgBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
            bgDrawable.getIntrinsicWidth();
            // The background and the ImageView source are checked independently, so one view can
            // add two entries.
            if (isOversizedBitmap(bgBitmap, view)) {
                oversizedCache.add(new String[]{describeViewChain(pathViewList, context), describeBitmapSize(bgBitmap), describeViewSize(view)});
            }
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // The drawable is converted through LeakDetector's config. A null result, for example
            // from an empty ImageView, is skipped.
            Bitmap resBitmap = LeakDetector.getInstance().config.toBitmap(drawable);
            PapmLog.logVerbose(TAG, "imageView drawable is: " + drawable);
            if (resBitmap != null && isOversizedBitmap(resBitmap, view)) {
                oversizedCache.add(new String[]{describeViewChain(pathViewList, context), describeBitmapSize(resBitmap), describeViewSize(view)});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup vpGroup = (ViewGroup) view;
            int vpChildCount = vpGroup.getChildCount();
            for (int counter = 0; counter < vpChildCount; ++counter) {
                View vpChild = vpGroup.getChildAt(counter);
                collectOversizedBitmaps(vpChild, pathViewList, oversizedCache, context);
            }
        }
        pathViewList.remove(pathViewList.size() - 1);
    }


    /**
     * Recursion check for deep layout view with dfs.
     *
     * @param view         target
     * @param pathViewList view depth
     * @param deepCache    deepCache cache for result
     * @param context string info
     */
    public final void collectDeepViews(@NonNull View view,
                                       @NonNull List<View> pathViewList,
                                       @NonNull List<String[]> deepCache,
                                       @NonNull String context) {
        final int MAX_VIEW_HIERACHY = 15;
        pathViewList.add(view);
        // Only leaves are reported: either not a ViewGroup or a group with no children. The
        // top-level view counts as 1, so a leaf 15 levels below it has path size 16 and is
        // reported. Intermediate groups on the same branch are not listed separately.
        if ((!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) && pathViewList.size() > MAX_VIEW_HIERACHY) {
            deepCache.add(new String[]{describeViewChain(pathViewList, context),
                    "View Depth:" + pathViewList.size()});
        }
        if (view instanceof ViewGroup) {
            ViewGroup vpGroup = (ViewGroup) view;
            int vpChildCount = vpGroup.getChildCount();
            for (int counter = 0; counter < vpChildCount; ++counter) {
                View vpChild = vpGroup.getChildAt(counter);
                collectDeepViews(vpChild, pathViewList, deepCache, context);
            }
        }
        pathViewList.remove(pathViewList.size() - 1);
    }

    @Override
    public boolean isTracking() {
        // The only flag here that reads LeakDetector's config. The methods below return fixed
        // values.
        return LeakDetector.getInstance().getConfig().isEnabled();
    }

    @Override
    public boolean isLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isSampled() {
        return true;
    }

    @Override
    public boolean isReportEnabled() {
        return true;
    }

    @Override
    public int getSampleRate() {
        return 0;
    }

    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public boolean isUploadEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }


    public final String describeBitmapSize(@NonNull Bitmap bitmap) {
        // Formats width and height joined by "#", for example "400#100". describeViewSize below
        // uses the same format for the view.
        return bitmap.getWidth() + "#" + bitmap.getHeight();
    }

    public final String describeViewSize(@NonNull View view) {
        return view.getWidth() + "#" + view.getHeight();
    }
}
