/*
 * Platform android.webkit.WebView subclass that routes touch dispatch, interception, scroll
 * computation and over-scroll to an optional TouchEventDelegate, and sends scroll changes to an
 * optional listener first. The superXxx methods expose base behaviour so a delegate can fall back
 * without looping back through these overrides. Unlike InternalWebViewImpl it keeps no wrapper or
 * stored web scroll, has no async-draw check on scrollTo, and offers no dark-mode reflection.
 */
package garnolix.provider.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import garnolix.webkit.TouchEventDelegate;

public class SysWebViewImpl extends WebView {

  // child touch event delegate
  public @Nullable TouchEventDelegate touchEventDelegate;

  /**
   * Takes priority over touchEventDelegate for scroll changes; while set, the delegate's
   * onScrollChanged is never called.
   */
  public @Nullable garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener;

  public SysWebViewImpl(@NonNull Context context) {
    super(context);
  }

  public SysWebViewImpl(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
  }

  public SysWebViewImpl(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // super methods
  public void superComputeScroll() {
    // Direct base call; a delegate must use this rather than computeScroll(this), which would
    // route back to the delegate.
    super.computeScroll();
  }

  public void superOnScrollChanged(
      int l,
      int t,
      int oldl,
      int oldt) {
    // Lets a listener or delegate still run WebView's own scroll-changed handling.
    super.onScrollChanged(l, t, oldl, oldt);
  }

  public void superOnOverScrolled(
      int scrollX,
      int scrollY,
      boolean clampedX,
      boolean clampedY) {
    // Base over-scroll handling, reached only when a delegate asks for it.
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

  @Override
  public int computeHorizontalScrollExtent() {
    // The compute*Scroll overrides only widen access from protected to public; their results are
    // the base results.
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
    // Returns the base result, true when the scroll was clamped at an over-scroll edge.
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

  public boolean superDispatchTouchEvent(@NonNull MotionEvent event){
    // Base dispatch, used by a delegate that wants default touch routing after its own checks.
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
    // Focus first, so touching the view focuses it whichever handler then runs.
    if (!this.hasFocus()) {
      this.requestFocus();
    }
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      // No fallback to super after the delegate; its return value alone decides whether the event
      // counts as consumed.
      return touchEventDelegate.onTouchEvent(event, this);
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    TouchEventDelegate touchEventDelegate = this.touchEventDelegate;
    if (touchEventDelegate != null) {
      // Returning true from the delegate takes the gesture away from child views.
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
      // The delegate replaces the base call; base handling runs only if it calls
      // superOnOverScrolled.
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
    // Only one of listener, delegate or base runs for each scroll change.
    garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener = this.scrollChangeListener;
    if (scrollChangeListener != null) {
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
      // The delegate owns the whole scroller step each frame while it is set.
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
      // Passes this as the last argument so the delegate can reach superOverScrollBy and the
      // public scroll getters.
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

  /**
   * Null restores plain WebView behaviour for every routed method on the next event.
   */
  public void setTouchEventDelegate(@Nullable TouchEventDelegate touchEventDelegate) {
    this.touchEventDelegate = touchEventDelegate;
  }

  public void setOnScrollChangeListener(@Nullable garnolix.webkit.extension.OnScrollChangeListener scrollChangeListener) {
    this.scrollChangeListener = scrollChangeListener;
  }

}
