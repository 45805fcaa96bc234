/*
 * Shows a full-screen overlay window that summarizes a finished moments capture: how many moments
 * there are, whose moments they were, the date range, and up to three preview cells with
 * thumbnails and image counts. show() switches to the main dispatcher and calls showInWindow,
 * which fills the views through bindMoments and bindMomentCell, sets the button listeners and
 * attaches the view to the WindowManager when it is not attached already. It then records the
 * round's local media paths in pendingMediaPaths, which onClick later drains and deletes on an IO
 * coroutine before hiding the overlay. The one inflated overlayView is reused for every show/hide
 * cycle, so each bind must set every view's visibility explicitly.
 */
package com.valdanor.kuaituantuan.wx_automator.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import apm.file.SensitiveApiGuard
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.wx_automator.OverlayLayoutIds
import com.valdanor.kuaituantuan.wx_automator.OverlayViewIds
import com.valdanor.kuaituantuan.wx_automator.UIUtils2
import com.valdanor.kuaituantuan.wx_automator.wx_moments.MomentsInfoReq
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 抓圈结果通知弹窗
 */
class CaptureResultDialog(private val ctx: Context, scope: CoroutineScope) :
    CoroutineScope by scope, View.OnClickListener {
    /**
     * Inflated once with no parent and kept for the dialog's lifetime; its windowToken is null
     * exactly while it is not attached, which showInWindow relies on.
     */
    private val overlayView: View = LayoutInflater.from(ctx).inflate(OverlayLayoutIds.captureResultDialog, null)

    /**
     * 本次抓圈任务产生的媒体文件本地路径（视频/图片）。
     * 当用户点击关闭/完成按钮后，需要删除这些本地文件以释放空间。
     */
    private val pendingMediaPaths = linkedSetOf<String>()

    /**
     * Returns null for an empty path; otherwise reads a frame with an empty header map, and
     * exceptions from setDataSource or frame reading propagate to the caller, while release always
     * runs in finally and its own failure is only logged.
     */
    private fun extractVideoFrame(videoUrl: String): Bitmap? {
        PLog.i("CaptureResultDialog", "videoUrl : $videoUrl")
        if (videoUrl.isEmpty()) return null
        val mediaMetadataRetriever = MediaMetadataRetriever()
        val bitmap = try {
            mediaMetadataRetriever.setDataSource(videoUrl, HashMap<String, String>())
            mediaMetadataRetriever.frameAtTime
        } finally {
            mediaMetadataRetriever.runCatching {
                release()
            }.onFailure {
                Log.printErrorStackTrace("CaptureResultDialog", "getVideoCover", it)
            }
        }
        return bitmap
    }

    /**
     * Removing a view that is not attached throws, so the exception is logged and ignored, making
     * repeated hide() calls harmless.
     */
    fun removeFromWindow() {
        val windowManager =
            SensitiveApiGuard.getSystemServiceByName(ctx, Context.WINDOW_SERVICE) as WindowManager
        // may already be removed
        try {
            windowManager.removeView(overlayView)
        } catch (e: Exception) {
            PLog.e("CaptureResultDialog", e.message ?: "")
        }
    }

    /**
     * 绑定moments
     */
    fun bindMoments(
        isJSCapture: Boolean,
        captureType: Int?,
        wxName: String?,
        startTime: Long?,
        endTime: Long?,
        moments: List<MomentsInfoReq>
    ) {
        val tvMomentsCount =
            overlayView.findViewById<TextView>(OverlayViewIds.momentsCount)
        // Always reflects the full list size, even though at most three cells are shown below.
        tvMomentsCount.text = "${moments.size}条"

        PLog.i("CaptureResultDialog", "moments : ${moments.size}")

        // 绑定目标
        if (isJSCapture) {
            val layoutTarget =
                overlayView.findViewById<View>(OverlayViewIds.targetLayout)
            // JS captures carry no target, so the target row is hidden; the else branch must set
            // VISIBLE again because the view is reused.
            layoutTarget.visibility = View.GONE
        } else {
            val layoutTarget =
                overlayView.findViewById<View>(OverlayViewIds.targetLayout)
            layoutTarget.visibility = View.VISIBLE
            val tvTarget: TextView =
                overlayView.findViewById<TextView>(OverlayViewIds.targetText)
            // captureType 0 means the user's own moments; any other value uses wxName when
            // non-empty, otherwise a generic friend label, so null captureType falls through to
            // the name checks.
            if (captureType == 0) {
                tvTarget.text = "自己的朋友圈"
            } else if (!wxName.isNullOrEmpty()) {
                tvTarget.text = "$wxName" + "的朋友圈"
            } else {
                tvTarget.text = "好友的朋友圈"
            }
        }

        // 绑定时间
        val df = SimpleDateFormat("yyyy/MM/dd")

        // The range row shows only when both timestamps (epoch milliseconds) exist and this is not
        // a JS capture; each is formatted as a day date, so a capture within one day shows the
        // same date twice.
        if (!isJSCapture && startTime != null && endTime != null) {
            val layoutTime =
                overlayView.findViewById<View>(OverlayViewIds.timeLayout)
            layoutTime.visibility = View.VISIBLE
            val tvTime: TextView =
                overlayView.findViewById<TextView>(OverlayViewIds.timeText)
            tvTime.text = "${df.format(Date(startTime))}-${df.format(Date(endTime))}"
        } else {
            val layoutTime =
                overlayView.findViewById<View>(OverlayViewIds.timeLayout)
            layoutTime.visibility = View.GONE
        }

        //cell列表
        val cellLayouts = arrayOf<View>(
            overlayView.findViewById(OverlayViewIds.firstCell),
            overlayView.findViewById(OverlayViewIds.secondCell),
            overlayView.findViewById(OverlayViewIds.thirdCell)
        )

        val ivCells = arrayOf<ImageView>(
            overlayView.findViewById(OverlayViewIds.firstCellImage),
            overlayView.findViewById(OverlayViewIds.secondCellImage),
            overlayView.findViewById(OverlayViewIds.thirdCellImage)
        )

        val tvNums = arrayOf<TextView>(
            overlayView.findViewById(OverlayViewIds.firstCellNum),
            overlayView.findViewById(OverlayViewIds.secondCellNum),
            overlayView.findViewById(OverlayViewIds.thirdCellNum)
        )

        // Maps list size to cells: 0 hides all three, 1 binds cell 0 and hides cells 1 and 2, 2
        // binds cells 0 and 1 and hides cell 2, and 3 or more binds all three, with cell 2
        // summarizing every moment from index 2 on.
        when (moments.size) {

            0 -> {
                for (index in 0..2) {
                    cellLayouts[index].visibility = View.GONE
                }
            }
            1 -> {
                // index grows only when a cell is bound, so after the first bind it becomes 1 and
                // the remaining cells drop to the hide branch.
                var index = 0
                for (i in 0..2) {
                    cellLayouts[i].let {
                        if (index == 0) {
                            bindMomentCell(
                                it,
                                index++,
                                ivCells,
                                tvNums,
                                moments
                            )
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                }
            }
            2 -> {
                var index = 0
                for (i in 0..2) {
                    (cellLayouts[i]).let {
                        // Binds cells 0 and 1, after which index is 2 and cell 2 is hidden.
                        if (index < 2) {
                            bindMomentCell(
                                it,
                                index++,
                                ivCells,
                                tvNums,
                                moments
                            )
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                }
            }
            else -> {
                var index = 0
                for (i in 0..2) {
                    (cellLayouts[i]).let {
                        // Here the list has at least three items, so moments[0..2] are in range
                        // for every call.
                        bindMomentCell(
                            it,
                            index++,
                            ivCells,
                            tvNums,
                            moments
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills one cell from moments[index], preferring the first image over a video frame and hiding
     * the cell when the moment has neither or the frame cannot be read. Cells 0 and 1 count only
     * their own moment; cell 2 counts every moment from index 2 to the end, adding each image and
     * 1 per video-only moment, e.g. index 2 with 3 images, index 3 with a video and index 4 with 2
     * images gives "6张".
     */
    private fun bindMomentCell(
        cellLayout: View,
        index: Int,
        ivs: Array<ImageView>,
        nums: Array<TextView>,
        moments: List<MomentsInfoReq>
    ) {
        cellLayout.visibility = View.VISIBLE
        // Images take precedence, so a moment with both images and a video shows the image and
        // counts only its images.
        if (!moments[index].images.isNullOrEmpty()) {
            GlideUtils.with(ctx).load(moments[index].images?.get(0))
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(ivs[index])

            // The count text is only set when the cell's own moment yields a thumbnail; if
            // moments[2] has nothing to show, the aggregate for later moments is never displayed.
            if (index < 2) {
                nums[index].text = "${moments[index].images?.size}张"
            } else {
                var count = 0
                for (i in 2 until moments.size) {
                    if (!moments[i].images.isNullOrEmpty()) {
                        count += moments[i].images?.size ?: 0
                    } else if (!moments[i].video.isNullOrEmpty()) {
                        count += 1
                    }
                }
                nums[index].text = "${count}张"
            }
        } else if (!moments[index].video.isNullOrEmpty()) {
            var bitmap: Bitmap? = null
            // Any extraction exception is swallowed and leaves bitmap null, which hides the cell
            // below instead of crashing the bind.
            try {
                bitmap = extractVideoFrame(moments[index].video ?: "")
            } catch (_: Exception) {
            }
            if (bitmap != null) {
                ivs[index].setImageBitmap(bitmap)
                if (index < 2) {
                    nums[index].text = "1张"
                } else {
                    var count = 0
                    for (i in 2 until moments.size) {
                        if (!moments[i].images.isNullOrEmpty()) {
                            count += moments[i].images?.size ?: 0
                        } else if (!moments[i].video.isNullOrEmpty()) {
                            count += 1
                        }
                    }
                    nums[index].text = "${count}张"
                }
            } else {
                cellLayout.visibility = View.GONE
            }
        } else {
            cellLayout.visibility = View.GONE
        }
    }

    /**
     * Runs on the main dispatcher and returns the launched Job; the previous round's paths are
     * replaced, not merged, so any paths still pending from an unclicked earlier dialog stop being
     * tracked.
     */
    fun show(
        isJSCapture: Boolean,
        captureType: Int?,
        wxName: String?,
        startTime: Long?,
        endTime: Long?,
        moments: List<MomentsInfoReq>,
        mediaPaths: Set<String>,
    ) = launch(Dispatchers.Main) {
        PLog.i("CaptureResultDialog", "moments : ${moments.size}")
        showInWindow(isJSCapture, captureType, wxName, startTime, endTime, moments)
        // 记录本轮任务的本地媒体路径
        this@CaptureResultDialog.pendingMediaPaths.clear()
        this@CaptureResultDialog.pendingMediaPaths.addAll(mediaPaths)
    }

    private fun showInWindow(
        isJSCapture: Boolean,
        captureType: Int?,
        wxName: String?,
        startTime: Long?,
        endTime: Long?,
        moments: List<MomentsInfoReq>
    ) {
        // Full-screen translucent overlay that keeps the screen on, using TYPE_APPLICATION_OVERLAY
        // from Android O and TYPE_PHONE before it, since the older type is not accepted for
        // overlays on newer releases.
        val windowLayoutParam = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        )
        windowLayoutParam.gravity = Gravity.CENTER
        // Binding runs on every show, even when the view is already attached, so a visible overlay
        // is refreshed in place.
        bindMoments(isJSCapture, captureType, wxName, startTime, endTime, moments)
        overlayView.findViewById<View>(OverlayViewIds.closeButton).setOnClickListener(this)
        overlayView.findViewById<Button>(OverlayViewIds.viewRecordButton).setOnClickListener(this)
        // add new window
        if (overlayView.windowToken == null) {
            val windowManager =
                SensitiveApiGuard.getSystemServiceByName(
                    ctx,
                    Context.WINDOW_SERVICE
                ) as WindowManager
            // may already be removed
            try {
                windowManager.removeView(overlayView)
            } catch (e: Exception) {
                PLog.e("CaptureResultDialog", e.message ?: "")
            }
            try {
                // A failed add is only logged, leaving the dialog invisible while the paths are
                // still recorded by show().
                windowManager.addView(overlayView, windowLayoutParam)
            } catch (e: Exception) {
                PLog.e("CaptureResultDialog", e.message ?: "")
            }
        }
    }

    override fun onClick(v: View) {
        // When the throttle reports a click within 1500 ms of the last, the whole click is
        // ignored, including file cleanup and hiding.
        if (ClickThrottle.isWithinGap(1500)) {
            return
        }
        //释放视频、图片空间
        val paths = pendingMediaPaths.toList()
        // 一次性清理（避免重复删除）
        pendingMediaPaths.clear()
        // Runs on GlobalScope rather than the dialog's scope, so deletion continues after the
        // overlay is hidden; it works on the copied list because the set was cleared just before.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                paths.forEach { path ->
                    val isLocalFile = try {
                        // A path that fails the existence check, such as a remote URL, is treated
                        // as non-local and skipped.
                        File(path).exists()
                    } catch (_: Exception) {
                        false
                    }
                    PLog.d("CaptureResultDialog", "isLocalFile : $isLocalFile  path : $path")
                    if (isLocalFile) {
                        FileUtils2.removeMediaFile(AppContextHolder.getContext(), path)
                    }
                }
            } catch (e: Exception) {
                // The try wraps the whole loop, so one failing deletion skips every path after it.
                PLog.i("CaptureResultDialog", e.message ?: "")
            }
        }
        // Cleanup above runs for any clicked view, but only these two ids hide the overlay.
        when (v.id) {
            OverlayViewIds.closeButton -> {
                hide()
            }
            OverlayViewIds.viewRecordButton -> {
                // hide() only posts removal to the main dispatcher, and bringing the app forward
                // and routing are each guarded separately, so one failing does not stop the other.
                hide()
                // 显示内容
                try {
                    UIUtils2.bringToFront(ctx)
                } catch (e: Exception) {
                    PLog.e("CaptureResultDialog", e.message ?: "")
                }

                try {
                    Router.build("wsa_shop_batch_setting.html?page=crawl_record")
                        .go(ctx)
                } catch (e: Exception) {
                    PLog.e("CaptureResultDialog", e.message ?: "")
                }
            }
        }
    }

    /**
     * Always removes on the main dispatcher whatever thread calls it, and returns the launched
     * Job.
     */
    fun hide() = launch(Dispatchers.Main) {
        removeFromWindow()
    }
}
