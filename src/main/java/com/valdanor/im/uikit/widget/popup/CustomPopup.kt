/*
 * Wraps PopupWindow with an optional color dim drawn over a host view while the popup is shown,
 * plus a Builder that gathers settings into a PopupParams and copies them onto a new popup.
 * Showing goes through showAsDropDown, which places the window and then adds the dim. Dismissing
 * runs onDismiss, which removes the dim and then calls the caller's listener. The popup registers
 * itself as PopupWindow's dismiss listener, so callers set the onDismissListener field (the
 * Builder does this) rather than calling setOnDismissListener, which would replace that hook.
 */
package com.valdanor.im.uikit.widget.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.transition.Transition
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.annotation.StyleRes

/**
 * 定义各种弹出式窗口,封装通用方法
 *
 */
class CustomPopup : PopupWindow(), PopupWindow.OnDismissListener {
    /**
     * 是否启用背景遮罩
     *
     */
    internal var backgroundDimEnabled = false
    /**
     * View whose overlay receives the dim; if it is still null at the first dimmed show, it is set
     * to the activity's root decor view and kept for later shows.
     */
    internal var dimView: ViewGroup? = null

    @ColorInt
    internal var dimColor = Color.BLACK
    /**
     * Opacity of the dim from 0 to 1, scaled to a 0–255 alpha in applyDim.
     */
    internal var dimAlpha: Float = DEFAULT_ALPHA

    /**
     * Caller's listener, invoked by onDismiss after the dim is cleared.
     */
    internal var onDismissListener: PopupWindow.OnDismissListener? = null

    init {
        setOnDismissListener(this)
    }

    /**
     * Called by Builder.create with the popup's content view after all parameters are applied, so
     * child views can be bound there.
     */
    fun interface ViewCreateListener {
        fun onViewCreated(view: View)
    }

    private fun applyDim(viewGroup: ViewGroup) {
        val dim = ColorDrawable(dimColor)
        // Bounds come from the view's size at show time, so the dim covers only the area the view
        // had then.
        dim.setBounds(0, 0, viewGroup.width, viewGroup.height)
        // Example: the default 0.2 gives (255 * 0.2).toInt() = 51.
        dim.alpha = (255 * dimAlpha).toInt()
        val overlay = viewGroup.overlay
        overlay.add(dim)
    }

    private fun clearBackgroundDim() {
        if (!backgroundDimEnabled) {
            return
        }
        // Clears every drawable in dimView's overlay, including the one applyDim added.
        dimView?.overlay?.clear()
    }

    /*
     * 显示弹窗时添加背景遮罩
     *
     */
    private fun handleBackgroundDim() {
        if (!backgroundDimEnabled) {
            return
        }
        if (dimView == null) {
            // Requires the content view's context to be an Activity; with any other context this
            // cast throws.
            dimView = ((contentView.context as Activity)
                .window.decorView.rootView as ViewGroup)
        }
        applyDim(dimView!!)
    }

    /** popupWindow消失时清除阴影背景
     *
     */
    override fun onDismiss() {
        clearBackgroundDim()
        if (null != onDismissListener) {
            onDismissListener!!.onDismiss()
        }
    }

    override fun showAsDropDown(anchor: View) {
        showAsDropDown(anchor, 0, 0)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        showAsDropDown(anchor, xoff, yoff, 0)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // On API 24 the popup is placed by hand below the anchor's on-screen position, and the
        // gravity argument is unused; e.g. an anchor at (100, 400) with height 50 and yoff 10 puts
        // the popup's top-left at (100 + xoff, 460).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // 在 API 24 上按锚点的屏幕坐标定位
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff, location[1] + anchor.height + yoff)
        } else {
            super.showAsDropDown(anchor, xoff, yoff, gravity)
        }
        // The dim is added after the window is shown; showAtLocation is not overridden, so calling
        // it directly shows no dim.
        handleBackgroundDim()
    }

    /**
     * 辅助创建弹窗控件
     *
     */
    class Builder {
        private var context: Context? = null
        @LayoutRes
        private var layoutResId = 0
        private val P: PopupParams

        init {
            P = PopupParams()
        }

        private fun checkParams() {
            // A view set through setContentView(view) wins; the layout id is inflated with the
            // stored context only when no view was given, and having neither throws.
            if (null == P.contentView) {
                if (layoutResId == 0) {
                    throw IllegalArgumentException("contentView is null")
                }
                P.contentView = LayoutInflater.from(context)
                    .inflate(layoutResId, null)
            }
        }

        fun setContentView(@NonNull context: Context, @LayoutRes layoutResId: Int): Builder {
            this.context = context
            this.layoutResId = layoutResId
            return this
        }

        fun setDimView(view: ViewGroup): Builder {
            P.dimView = view
            return this
        }

        fun setEnterTransition(transition: Transition): Builder {
            P.enterTransition = transition
            return this
        }

        fun setExitTransition(transition: Transition): Builder {
            P.exitTransition = transition
            return this
        }

        fun setOnDismissListener(listener: PopupWindow.OnDismissListener): Builder {
            P.onDismissListener = listener
            return this
        }

        fun setContentView(view: View): Builder {
            P.contentView = view
            return this
        }

        fun enableBackgroundDim(enable: Boolean): Builder {
            P.backgroundDimEnabled = enable
            return this
        }

        fun setAnimationStyle(@StyleRes style: Int): Builder {
            P.animationStyle = style
            return this
        }

        fun setCanceledOnTouchOutside(cancelable: Boolean): Builder {
            P.canceledOnTouchOutside = cancelable
            return this
        }

        fun setDimAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float): Builder {
            P.dimAlpha = alpha
            return this
        }

        fun setDimColor(@ColorInt color: Int): Builder {
            P.dimColor = color
            return this
        }

        fun setFocusable(focusable: Boolean): Builder {
            P.focusable = focusable
            return this
        }

        fun setHeight(height: Int): Builder {
            P.height = height
            return this
        }

        fun setInputMethodMode(mode: Int): Builder {
            P.inputMethodMode = mode
            return this
        }

        fun setOutsideTouchable(touchable: Boolean): Builder {
            P.outsideTouchable = touchable
            return this
        }

        fun setSoftInputMode(mode: Int): Builder {
            P.softInputMode = mode
            return this
        }

        fun setWidth(width: Int): Builder {
            P.width = width
            return this
        }

        fun create(listener: ViewCreateListener?): CustomPopup {
            checkParams()
            val popup = CustomPopup()
            // Copies every collected setting onto the new popup; see PopupParams.apply.
            P.apply(popup)
            listener?.onViewCreated(popup.contentView)
            popup.update()
            return popup
        }
    }

    companion object {
        const val DEFAULT_ALPHA = 0.2f
    }
}
