/*
 * Shows a list of pictures as a paged, scaled carousel inside a dialog and reports per-picture
 * events to a listener. newInstance stores the listener and writes the picture type into a
 * companion field that every instance reads in onCreate, so the latest newInstance call decides
 * the type. The pager and adapter are wired only in onCreate, and goToPage calls made before that
 * are kept in pendingPage and applied there. Adapter events are turned into indexes within pics,
 * and dismiss detaches the listener and empties the adapter.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.UiThread
import app.ui2.DisplayAdapter as DpUtils
import com.xm.ktt.share.model.PicItem
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.pinduoduo.tiny.share.DrawableIds
import com.valdanor.pinduoduo.tiny.share.LayoutIds
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds
import com.valdanor.pinduoduo.tiny.share.ShareViewIds
import viewbinding.ClickablePagerBinding
import transformer.ScaleTransformer

class DialogPagerViewerDialog private constructor(context: Context) : SafeDialog(context, ShareStyleIds.pagerViewerDialog), PicViewerItem, GalleryItemCallback {

    private val adapter = GalleryPicPagerAdapter()
    /**
     * The dialog's own copy of the list given to setPics. The adapter is handed this list, and
     * event handlers look up indexes in it, so a picture not found maps to -1.
     */
    private val pics = mutableListOf<PicItem>()

    private var binding: ClickablePagerBinding? = null
    private var callBack: GalleryItemMoveListener? = null
    /**
     * Applied in onCreate only when it is above 0 and below the adapter's count, so setPics has to
     * run before the dialog is shown for it to take effect.
     */
    private var pendingPage: Int = 0

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.dialogPagerViewer)
        findViewById<View>(ShareViewIds.pagerViewerRoot)?.let {
            binding = ClickablePagerBinding.bind(it)
        }
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setStatusBarColor(Color.TRANSPARENT)
        }
    }

    private fun onMaskClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (ClickThrottle.isRapidClick()) return
        dismiss()
    }

    private fun onPagerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (ClickThrottle.isRapidClick()) return
        dismiss()
    }

    override fun dismiss() {
        // The adapter is emptied and callBack is dropped before the super call, so no further item
        // events reach the listener even if that call throws.
        adapter.setPics(ArrayList())
        callBack = null
        // Failures while dismissing are ignored
        try {
            super.dismiss()
        } catch (e: Throwable) {
        }
    }

    override fun goToPage(page: Int) {
        // The adapter is attached only in onCreate, so a call made before then just stores the
        // page.
        if (binding?.clickablePager?.adapter == adapter) {
            // For example, with 3 pictures, page 5 or -1 falls back to item 0.
            if (page >= adapter.count || page < 0) {
                binding?.clickablePager?.setCurrentItem(0)
            } else {
                // The change is animated only while the pager is on screen; otherwise it jumps
                // straight to the page.
                binding?.clickablePager?.setCurrentItem(
                    page,
                    binding?.clickablePager?.isShown == true
                )
            }
        } else {
            pendingPage = page
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawableResource(DrawableIds.dialogBackground)
            setStatusBarColor(Color.TRANSPARENT)
        }
        // Without the bound root view, none of the setup below runs, and clicks and the adapter
        // stay unattached.
        binding ?: return
        binding?.clickablePager?.layoutParams!!.apply {
            width = DpUtils.getMinSize()
            height = DpUtils.getMaxSize()
        }
        binding?.contentLayout?.setOnClickListener(::onMaskClick)
        binding?.clickablePager?.setOnClickListener(::onPagerClick)
        adapter.setEventDelegate(object: GalleryEventDelegate {
            override fun onPicSelected(picItem: PicItem) {
                callBack?.onItemMoved(this@DialogPagerViewerDialog,pics.indexOf(picItem))
            }

            override fun onPicRemoved(picItem: PicItem) {
                callBack?.onItemSwiped(this@DialogPagerViewerDialog,pics.indexOf(picItem))
            }

            override fun onDismiss() {
                this@DialogPagerViewerDialog.dismiss()
            }
        })
        // lastQrCodeType is shared by all instances, so this reads the value set by the most
        // recent newInstance call.
        adapter.setPicType(lastQrCodeType)
        binding?.clickablePager?.adapter = adapter
        // With clipping off, neighbouring pages can draw inside the padding set below, beside the
        // centered page.
        binding?.clickablePager?.clipChildren = false
        binding?.clickablePager?.clipToPadding = false
        binding?.clickablePager?.offscreenPageLimit = 3
        // The padding centers a 298 by 580 dp page within the pager. For example, if getMinSize()
        // returns 1080 and dpToPx(298f) returns 894, each side gets 93 px.
        val paddingLR = (DpUtils.getMinSize() - DpUtils.dpToPx(298f)) / 2
        val paddingVT = (DpUtils.getMaxSize() - DpUtils.dpToPx(580f)) / 2
        binding?.clickablePager?.setPadding(paddingLR, paddingVT, paddingLR, 0)
        binding?.clickablePager?.setPageTransformer(false, ScaleTransformer(0.85f))
        if (pendingPage > 0 && pendingPage < adapter.count) {
            binding?.clickablePager?.setCurrentItem(pendingPage)
        }
    }

    override fun setPics(pics: List<PicItem>) {
        this.pics.clear()
        this.pics.addAll(pics)
        adapter.setPics(this.pics)
    }

    @UiThread
    override fun onCallback() {
        adapter.releaseLayouts()
    }

    companion object {

        /**
         * Holds -1 until the first newInstance call, and is passed to the adapter as its picture
         * type.
         */
        private var lastQrCodeType: Int = -1

        @JvmStatic
        fun newInstance(context: Context, withQrCodeType: Int, callBack: GalleryItemMoveListener): DialogPagerViewerDialog {
            return DialogPagerViewerDialog(context).also {
                it.callBack = callBack
                it.setCanceledOnTouchOutside(true)
                lastQrCodeType = withQrCodeType
            }
        }
    }
}
