/*
 * WebView subclass on the meco engine that lets an optional TouchEventDelegate take over touch
 * dispatch, interception, scroll computation and over-scroll, and exposes superXxx methods so the
 * delegate can still reach base behaviour without re-entering these overrides. Scroll-change
 * callbacks go to a scroll listener first, else to the delegate, else to the base class, and only
 * one of the three runs. scrollTo checks InternalWebViewHelper's static async-draw flag. The class
 * also stores web scroll coordinates and the wrapper read by InternalWebViewHelper, and reaches
 * dark-mode settings on the Chromium provider through reflection.
 */
package garnolix.provider.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reflect.ReflectInvoker;

import meco.logger.MLog;
import meco.webkit.WebView;
import meco.webkit.WebViewFactory;

import garnolix.webkit.TouchEventDelegate;

import app.webview.InternalWebViewWrapper;

public class InternalWebViewImpl extends WebView {

  // child touch event delegate
  public @Nullable TouchEventDelegate touchEventDelegate;

  /**
   * When non-null it takes onScrollChanged calls ahead of the delegate, so the delegate then
   * receives none.
   */
  public @Nullable garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener;
  /**
   * Written only by setWebScroll in this class; both stay null until that first call, which is why
   * the getters are nullable.
   */
  public @Nullable Integer webScrollX;
  public @Nullable Integer webScrollY;

  /**
   * Must be set through setWrapper before InternalWebViewHelper forwards any callback, since the
   * helper dereferences getWrapper() without a check.
   */
  public @NonNull InternalWebViewWrapper wrapper;

  public InternalWebViewImpl(@NonNull Context context) {
    super(context);
  }

  public InternalWebViewImpl(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
  }

  public InternalWebViewImpl(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // super methods
  public void superComputeScroll() {
    // Calls WebView's computeScroll directly, bypassing the routing in the override below; a
    // delegate that called computeScroll(this) instead would be called back into itself.
    super.computeScroll();
  }

  public void superOnScrollChanged(
          int l,
          int t,
          int oldl,
          int oldt) {
    // Lets a listener or delegate still run the base scroll-changed handling.
    super.onScrollChanged(l, t, oldl, oldt);
  }

  public void superOnOverScrolled(
          int scrollX,
          int scrollY,
          boolean clampedX,
          boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  @Override
  public int computeHorizontalScrollExtent() {
    // These compute*Scroll overrides only call super; they widen the protected View methods to
    // public so code outside the view, such as a delegate, can read extent, offset and range.
    return super.computeHorizontalScrollExtent();
  }

  @Override
  public int computeHorizontalScrollOffset() {
    return super.computeHorizontalScrollOffset();
  }

  @Override
  public int computeHorizontalScrollRange() {
    return super.computeHorizontalScrollRange();
  }

  @Override
  public int computeVerticalScrollExtent() {
    return super.computeVerticalScrollExtent();
  }

  @Override
  public int computeVerticalScrollOffset() {
    return super.computeVerticalScrollOffset();
  }

  @Override
  public int computeVerticalScrollRange() {
    return super.computeVerticalScrollRange();
  }

  public boolean superOverScrollBy(
          int deltaX,
          int deltaY,
          int scrollX,
          int scrollY,
          int scrollRangeX,
          int scrollRangeY,
          int maxOverScrollX,
          int maxOverScrollY,
          boolean isTouchEvent) {
    // Base over-scroll without delegate routing; the base result is true when the scroll was
    // clamped at an over-scroll edge.
    return super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
    );
  }

  public boolean superDispatchTouchEvent(@NonNull MotionEvent event) {
    // These three give the delegate direct access to base touch handling, so it can run default
    // dispatch after its own work.
    return super.dispatchTouchEvent(event);
  }

  public boolean superOnInterceptTouchEvent(@NonNull MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  public boolean superOnTouchEvent(@NonNull MotionEvent event) {
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    // Focus is requested before the delegate check, so touching the view focuses it even when the
    // delegate consumes the event.
    if (!this.hasFocus()) {
      this.requestFocus();
    }
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      // The delegate's result is returned as is and super.onTouchEvent is skipped; a delegate that
      // wants default handling must call superOnTouchEvent itself.
      return touchEventDelegate.onTouchEvent(event, this);
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      return touchEventDelegate.onInterceptTouchEvent(ev, this);
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      return touchEventDelegate.dispatchTouchEvent(ev, this);
    } else {
      return super.dispatchTouchEvent(ev);
    }
  }

  @Override
  public void onOverScrolled(
          int scrollX,
          int scrollY,
          boolean clampedX,
          boolean clampedY) {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      touchEventDelegate.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
    } else {
      super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
  }

  @Override
  public void onScrollChanged(
          int l,
          int t,
          int oldl,
          int oldt) {
    // Read once into a local so a reassignment of the field between the null check and the call
    // cannot cause a NullPointerException.
    garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener = this.scrollChangeListener;
    if (scrollChangeListener != null) {
      // With a listener set, neither the delegate nor super.onScrollChanged runs, so base handling
      // happens only if the listener calls superOnScrollChanged.
      scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
    } else {
      TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
      if (touchEventDelegate != null) {
        touchEventDelegate.onScrollChanged(l, t, oldl, oldt, this);
      } else {
        super.onScrollChanged(l, t, oldl, oldt);
      }
    }
  }

  @Override
  public void computeScroll() {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      // The delegate replaces the whole base scroller step; it should use superComputeScroll for
      // default behaviour.
      touchEventDelegate.computeScroll(this);
    } else {
      super.computeScroll();
    }
  }

  /**
   * 原 protected 方法改为 public
   */
  @Override
  public boolean overScrollBy(
          int deltaX,
          int deltaY,
          int scrollX,
          int scrollY,
          int scrollRangeX,
          int scrollRangeY,
          int maxOverScrollX,
          int maxOverScrollY,
          boolean isTouchEvent) {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      // The view is passed last so the delegate can fall back to superOverScrollBy for default
      // clamping.
      return touchEventDelegate
          .overScrollBy(
              deltaX,
              deltaY,
              scrollX,
              scrollY,
              scrollRangeX,
              scrollRangeY,
              maxOverScrollX,
              maxOverScrollY,
              isTouchEvent,
              this);
    } else {
      return super.overScrollBy(
              deltaX,
              deltaY,
              scrollX,
              scrollY,
              scrollRangeX,
              scrollRangeY,
              maxOverScrollX,
              maxOverScrollY,
              isTouchEvent);
    }
  }

  @Override
  public void scrollTo(int x, int y) {
    // scrolling is skipped while drawing asynchronously
    if (!InternalWebViewHelper.getAsyncDraw()) {
      // While the flag is true the call is dropped, not deferred; nothing replays x and y once the
      // flag clears.
      super.scrollTo(x, y);
    }
  }

  public void setTouchEventDelegate(@Nullable TouchEventDelegate touchEventDelegate) {
    this.touchEventDelegate = touchEventDelegate;
  }

  public void setOnScrollChangeListener(@Nullable garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener) {
    this.scrollChangeListener = scrollChangeListener;
  }

  /**
   * Boxes both ints; after this call the getters return these values instead of null.
   */
  public void setWebScroll(int webScrollX, int webScrollY){
    this.webScrollX = webScrollX;
    this.webScrollY = webScrollY;
  }

  public @Nullable Integer getWebScrollX(){
    return webScrollX;
  }

  public @Nullable Integer getWebScrollY(){
    return webScrollY;
  }

  public @NonNull InternalWebViewWrapper getWrapper() {
    return wrapper;
  }

  public void setWrapper(@NonNull InternalWebViewWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public void setForceDark(int value) {
    try {
      // Loads the Chromium provider class through the provider class loader and invokes its
      // setForceDark(int) on this view's provider; any failure, such as a missing class or method,
      // is logged and ignored.
      Class clazz = Class.forName("com.android.webview.chromium.WebViewChromium", true, WebViewFactory.getProviderClassLoader());
      ReflectInvoker.invokeMethod(getWebViewProvider(),
              clazz,
              "setForceDark",
              new Class<?>[]{int.class},
              new Object[]{value});
    } catch (Throwable thr) {
      MLog.w("InternalWebViewImpl", "setForceDark fail:", thr);
    }
  }

  public int getForceDark() {
    try {
      Class clazz = Class.forName("com.android.webview.chromium.WebViewChromium", true, WebViewFactory.getProviderClassLoader());
      return (int) ReflectInvoker.invokeMethod(getWebViewProvider(),
              clazz,
              "getForceDark",
              new Class<?>[]{},
              new Object[]{});
    } catch (Throwable thr) {
      MLog.w("InternalWebViewImpl", "setForceDark fail:", thr);
      // Fixed fallback when the reflective call throws; a caller cannot tell it apart from a real
      // reading of 1.
      return 1;
    }
  }

  public void setForceDarkStrategy(int value) {
    try {
      Class clazz = Class.forName("com.android.webview.chromium.WebViewChromium", true, WebViewFactory.getProviderClassLoader());
      // Reaches the provider method named setForceDarkBehavior; failures are logged and otherwise
      // ignored.
      ReflectInvoker.invokeMethod(getWebViewProvider(),
              clazz,
              "setForceDarkBehavior",
              new Class<?>[]{int.class},
              new Object[]{value});
    } catch (Throwable thr) {
      MLog.w("InternalWebViewImpl", "setForceDarkStrategy fail:", thr);
    }
  }

  public int getForceDarkStrategy() {
    try {
      Class clazz = Class.forName("com.android.webview.chromium.WebViewChromium", true, WebViewFactory.getProviderClassLoader());
      return (int) ReflectInvoker.invokeMethod(getWebViewProvider(),
              clazz,
              "getForceDarkBehavior",
              new Class<?>[]{},
              new Object[]{});
    } catch (Throwable thr) {
      MLog.w("InternalWebViewImpl", "getForceDarkStrategy fail:", thr);
      // Fixed fallback on any failure, indistinguishable from a real value of 2.
      return 2;
    }
  }

}
