/*
 * Breaks references held by leaked Activities, Fragments and Views so their view trees can be
 * reclaimed. repairAll posts one main-thread task per leaked, unrepaired RefWatcher. Each task
 * calls repair, which resolves the watched object to a root View and hands it to
 * unbindDrawablesAndRecycle. That method walks the tree depth first: generic View cleanup, at most
 * one type-specific cleanup, binding by the ImpressionOptions, recursion into children, then
 * swapping the view's context for the application context. Many steps use reflection on framework
 * fields and methods and only log their failures, so a repair can stop partway without throwing.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.impression.ImpressionOptions;
import apm.core.PapmLog;


import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LeakRepairer {
    private static final String TAG = "Papm.Leak.Repair";
    /**
     * Set lazily by getInstance under the class lock. It is volatile so the unlocked first read
     * sees a fully built instance.
     */
    public static volatile LeakRepairer instance;

    /**
     * Generic cleanup runs on every view first, then only the first matching type branch, so an
     * EditText takes the TextView branch and an ImageView subclass only the image branch.
     * ViewGroups also recurse into their children afterwards; this includes WebView, ListView and
     * RecyclerView, which extend ViewGroup. Children's contexts are therefore swapped before their
     * parent's.
     */
    public static void unbindDrawablesAndRecycle(@NonNull View view, ImpressionOptions detector) {
        PapmLog.logDebug(TAG, "unbindDrawablesAndRecycle: " + view);
        recycleView(view);

        if (view instanceof ImageView) {
            recycleImageView((ImageView) view);
        } else if (view instanceof WebView) {
            recycleWebView((WebView) view);
        } else if (view instanceof TextView) {
            recycleTextView((TextView) view);
        } else if (view instanceof ProgressBar) {
            recycleProgressBar((ProgressBar) view);
        } else if (view instanceof SurfaceView) {
            recycleSurfaceView((SurfaceView) view);
        } else if (view instanceof TextureView) {
            recycleTextureView((TextureView) view);
        } else if (view instanceof ListView) {
            recycleListView((ListView) view);
        } else if (view instanceof LinearLayout) {
            recycleLinearLayout((LinearLayout) view);
        } else if (view instanceof RecyclerView) {
            recycleRecyclerView((RecyclerView) view);
        }
        // The detector binds each view after its own cleanup but before its children are visited,
        // so parents are bound before their children.
        detector.bindView(view);
        if (view instanceof ViewGroup) {
            recycleViewGroup((ViewGroup) view, detector);
        }
        cleanContextOfView(view);
    }

    /**
     * The method is looked up on View and invoked virtually, so subclass overrides run. Failures
     * are only logged.
     */
    public static void recycleHardwareResources(@NonNull View view) {
        try {
            // ReflectUtil caches the lookup, so only the first call scans View's declared methods.
            // A null result skips the call.
            Method method = ReflectUtil.findDeclaredMethod(View.class, "destroyHardwareResources");
            if (method != null) {
                method.invoke(view);
            }
        } catch (Throwable tr) {
            PapmLog.logErrorWithCause(TAG, "recycleHardwareResources error.", tr);
        }
    }

    /**
     * 回收TextView
     *
     * @param textView TextView
     */
    public static void recycleTextView(TextView textView) {
        // Callbacks are cleared on all four compound drawable slots, skipping empty ones, before
        // the slots are emptied.
        Drawable[] compoundDrawableArr = textView.getCompoundDrawables();
        for (Drawable drawable : compoundDrawableArr) {
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        textView.setCompoundDrawables(null, null, null, null);
        textView.setOnEditorActionListener(null);
        textView.setCursorVisible(false);

        // Only an EditText gets the watcher and span cleanup; a plain TextView keeps its watchers
        // and spans.
        if (textView instanceof EditText) {
            fixTextWatcherLeak(textView);
        }
    }

    /**
     * 清除 EditText 的 TextWatcher 以及 ‘SpannableStringBuilder’ 上的 span
     *
     * @param textView TextView
     */
    public static void fixTextWatcherLeak(@NonNull TextView textView) {
        try {
            // 清空提示语
            textView.setHint("");

            // 清空 textView的所有TextWatcher
            Field mListenersField = TextView.class.getDeclaredField("mListeners");
            mListenersField.setAccessible(true);
            Object mListeners = mListenersField.get(textView);
            // Watchers are cleared only when the field holds an ArrayList; any other value is left
            // as is.
            if (mListeners instanceof ArrayList<?>) {
                ((ArrayList<?>) mListeners).clear();
            }
            CharSequence text = textView.getText();
            // Spans are removed only when the text is a SpannableStringBuilder; other CharSequence
            // types are left untouched.
            if (text instanceof SpannableStringBuilder) {
                ((SpannableStringBuilder) text).clearSpans();
            }

        } catch (Throwable tr) {
            PapmLog.logErrorWithCause(TAG, "fixTextWatcherLeak error.", tr);
        }
    }


    /**
     * 回收progressBar
     *
     * @param progressBar 例如加载中
     */
    public static void recycleProgressBar(ProgressBar progressBar) {
        // The progress and indeterminate drawables are handled independently, and whichever is
        // null is skipped. Each is detached from the bar before its callback is cleared.
        Drawable progressDrawable = progressBar.getProgressDrawable();
        if (null != progressDrawable) {
            progressBar.setProgressDrawable(null);
            progressDrawable.setCallback(null);
        }
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        if (null != indeterminateDrawable) {
            progressBar.setIndeterminateDrawable(null);
            indeterminateDrawable.setCallback(null);
        }
    }

    /**
     * 回收SurfaceView
     *
     * @param surfaceView SurfaceView
     */
    public static void recycleSurfaceView(@NonNull SurfaceView surfaceView) {
        // getSurfaceControl exists only from API 29 (Q), so that release is gated by version. The
        // holder's Surface is released on every version. Each release is wrapped on its own, so
        // one failure does not skip the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SurfaceControl sc = surfaceView.getSurfaceControl();
            if (sc != null) {
                try {
                    sc.release();
                } catch (Throwable tr) {
                    PapmLog.logErrorWithCause(TAG, "recycleSurfaceView error.", tr);
                }
            }
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (surface != null) {
                try {
                    surface.release();
                } catch (Throwable tr) {
                    PapmLog.logErrorWithCause(TAG, "recycleSurfaceView error.", tr);
                }
            }
        }
    }

    /**
     * 回收ListView
     *
     * @param listView ListView
     */
    public static void recycleListView(@NonNull ListView listView) {
        // Only the callbacks of the selector and divider are cleared. Both drawables stay set on
        // the list, unlike the LinearLayout divider, which is also removed.
        Drawable selectorDrawable = listView.getSelector();
        if (null != selectorDrawable) {
            selectorDrawable.setCallback(null);
        }
        Drawable divider = listView.getDivider();
        if (null != divider) {
            divider.setCallback(null);
        }

        // Adapter-item listeners are cleared here because recycleView skips setOnClickListener for
        // any AdapterView.
        listView.setOnScrollListener(null);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        listView.setOnItemSelectedListener(null);
    }

    public static void recycleLinearLayout(@NonNull LinearLayout linearLayout) {
        Drawable dividerDrawable = linearLayout.getDividerDrawable();
        if (dividerDrawable != null) {
            dividerDrawable.setCallback(null);
            linearLayout.setDividerDrawable(null);
        }
    }

    /**
     * 回收RecyclerView
     */
    public static void recycleRecyclerView(@NonNull RecyclerView recyclerView) {
        // The View-level scroll-change listener set to null last is separate from the RecyclerView
        // scroll listeners cleared first.
        recyclerView.clearOnScrollListeners();
        recyclerView.clearOnChildAttachStateChangeListeners();
        recyclerView.setOnScrollChangeListener(null);
    }

    /**
     * 回收ImageView
     *
     * @param imageView ImageView
     */
    public static void recycleImageView(@NonNull ImageView imageView) {
        // The drawable's callback is cleared before the drawable is removed. clearColorFilter is
        // wrapped so a failure there only logs and ends this method normally.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        // 回收colorFilter
        try {
            imageView.clearColorFilter();
        } catch (Throwable tr) {
            PapmLog.logErrorWithCause(TAG, "recycleImageView error", tr);
        }
    }

    /**
     * 回收TextureView
     *
     * @param textureView TextureView
     */
    public static void recycleTextureView(@NonNull TextureView textureView) {
        // The listener is cleared first. The texture is released only when one exists, and a
        // failed release is only logged.
        textureView.setSurfaceTextureListener(null);
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (Throwable t) {
                PapmLog.logErrorWithCause(TAG, "recycleTextureView error.", t);
            }
        }
    }


    /**
     * 回收view
     */
    public static void recycleView(@NonNull View view) {
        // Background and foreground each have their callback cleared before being unset;
        // setBackgroundDrawable is the older form of setBackground.
        Drawable background = view.getBackground();
        if (null != background) {
            background.setCallback(null);
            view.setBackgroundDrawable(null);
        }
        Drawable foreground = view.getForeground();
        if (null != foreground) {
            foreground.setCallback(null);
            view.setForeground(null);
        }
        // clearAnimation, clearFocus and destroyDrawingCache are each wrapped separately, so a
        // throw in one does not skip the listener clearing that follows.
        try {
            view.clearAnimation();
        } catch (Throwable t) {
            PapmLog.logErrorWithCause(TAG, "recycleView error.", t);
        }
        try {
            view.clearFocus();
        } catch (Throwable t) {
            PapmLog.logErrorWithCause(TAG, "recycleView error.", t);
        }

        // AdapterView throws when setOnClickListener is called on it, so this one call is skipped
        // for ListView and other adapter views.
        if (!(view instanceof AdapterView<?>)) {
            view.setOnClickListener(null);
        }
        view.setOnCreateContextMenuListener(null);
        view.setOnFocusChangeListener(null);
        view.setOnKeyListener(null);
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);

        view.setOnDragListener(null);

        view.setOnHoverListener(null);
        view.setOnSystemUiVisibilityChangeListener(null);

        view.setOnGenericMotionListener(null);

        // setOnCapturedPointerListener exists only from API 26 (O).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            view.setOnCapturedPointerListener(null);
        }

        view.setOnContextClickListener(null);
        view.setOnScrollChangeListener(null);

        view.setOnApplyWindowInsetsListener(null);

        try {
            view.destroyDrawingCache();
        } catch (Throwable t) {
            PapmLog.logErrorWithCause(TAG, "recycleView error.", t);
        }
        // Hardware resources are released last, after listeners and the drawing cache are cleared.
        recycleHardwareResources(view);
    }

    /**
     * 回收ViewGroup
     *
     * @param viewGroup ViewGroup
     * @param detector 检测
     */
    public static void recycleViewGroup(@NonNull ViewGroup viewGroup, ImpressionOptions detector) {
        // childCount is read once. Recursing into a child can empty that child's own children but
        // does not remove it from this group, so indices stay valid until removeAllViews below.
        int childCount = viewGroup.getChildCount();
        for (int idx = 0; idx < childCount; ++idx) {
            View view = viewGroup.getChildAt(idx);
            if (view != null) {
                unbindDrawablesAndRecycle(view, detector);
            }
        }
        // AdapterView rejects removeAllViews, so its children stay attached after being cleaned.
        // For other groups a failed removal is only logged.
        if (!(viewGroup instanceof AdapterView<?>)) {
            try {
                viewGroup.removeAllViews();
            } catch (Throwable t) {
                PapmLog.logExceptionDetail(TAG, "recycleViewGrop error.", t);
            }
        }
    }

    /**
     * 回收WebView
     *
     * @param webView WebView
     */
    public static void recycleWebView(@NonNull WebView webView) {
        // Each call is wrapped on its own so one failure does not skip the rest, and destroy runs
        // last after all the clears. clearCache(true) also deletes cached files on disk.
        try {
            webView.clearCache(true);
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.clearHistory();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.clearFormData();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.clearMatches();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.clearSslPreferences();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.clearView();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
        try {
            webView.destroy();
        } catch (Throwable tr) {
            PapmLog.logExceptionDetail(TAG, "recycleWebView error.", tr);
        }
    }

    /**
     * 将View持有的Context替换为ApplicationContext
     *
     * @param view view
     */
    public static void cleanContextOfView(@NonNull View view) {
        // A null context leaves the view unchanged. Otherwise the View field named mContext is
        // overwritten with the application context, and any reflection failure is only logged.
        Context ctx = view.getContext();
        if (ctx == null) {
            return;
        }
        try {
            Field mContext = View.class.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(view, ctx.getApplicationContext());
        } catch (Throwable tr) {
            PapmLog.logErrorWithCause(TAG, "cleanContextOfView error.", tr);
        }
    }

    /**
     * Double-checked locking: the first check skips the lock once an instance exists. The second
     * check stops two threads that both passed the first from each creating one.
     */
    public static LeakRepairer getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (LeakRepairer.class) {
            if (instance != null)
                return instance;
            instance = new LeakRepairer();
        }
        return instance;
    }

    /**
     * A separate main-thread task is scheduled for each leaked watcher that is not yet repaired.
     * repaired() is checked at scheduling time, while setRepaired() runs only inside the task.
     */
    public void repairAll(@NonNull final List<RefWatcher> watchers, final ImpressionOptions detector) {
        PapmLog.logVerbose(TAG, "repair enter.");
        for (final RefWatcher watcher : watchers) {
            if (watcher.isTargetLeak() && !watcher.repaired()) {
                // A new main-looper Handler is built for each leaked watcher, because the view
                // work in repair must run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LeakRepairer.this.repair(watcher, detector);
                    }
                });
            }
        }
    }

    public final void repair(@NonNull RefWatcher watcher, ImpressionOptions detector) {
        // When the target has already been collected, the method returns before setRepaired, so
        // the watcher stays unrepaired.
        final Object object = watcher.getTarget().get();
        PapmLog.logVerbose(TAG, "repair: " + object);
        if (object == null) {
            return;
        }
        // Only the first matching type is cleaned. An object of any other type is still marked
        // repaired with no cleanup.
        if (object instanceof Activity) {
            repairActivity((Activity) object, detector);
        } else if (object instanceof android.app.Fragment) {
            repairFragment((android.app.Fragment) object, detector);
        } else if (object instanceof androidx.fragment.app.Fragment) {
            repairSupportFragment((androidx.fragment.app.Fragment) object, detector);
        } else if (object instanceof View) {
            unbindDrawablesAndRecycle((View) object, detector);
        }
        watcher.setRepaired();
    }

    public final void repairActivity(@NonNull Activity activity, ImpressionOptions detector) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // peekDecorView returns null when the window never created its decor. The activity is then
        // left untouched and nothing is logged.
        View decorView = window.peekDecorView();
        if (decorView == null) {
            return;
        }
        // getRootView climbs from the decor view to its topmost ancestor, so the whole attached
        // tree is recycled.
        View viewRoot = decorView.getRootView();
        if (viewRoot == null) {
            PapmLog.logTrace(TAG, "repairActivity viewRoot is null, return. " + activity);
            return;
        }
        unbindDrawablesAndRecycle(viewRoot, detector);
    }

    public final void repairFragment(@NonNull android.app.Fragment fragment, ImpressionOptions detector) {
        // A fragment whose view was never created, or was already destroyed, returns null here and
        // is skipped with a trace log.
        View view = fragment.getView();
        if (view == null) {
            PapmLog.logTrace(TAG, "RepairFragment view is null, return. " + fragment);
            return;
        }
        unbindDrawablesAndRecycle(view, detector);
    }

    public final void repairSupportFragment(@NonNull androidx.fragment.app.Fragment fragment, ImpressionOptions detector) {
        // Same flow as repairFragment, for the androidx Fragment type.
        View view = fragment.getView();
        if (view == null) {
            PapmLog.logTrace(TAG, "RepairFragment view is null, return. " + fragment);
            return;
        }
        unbindDrawablesAndRecycle(view, detector);
    }
}
