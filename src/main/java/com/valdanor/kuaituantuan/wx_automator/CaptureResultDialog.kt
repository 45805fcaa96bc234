/*
 * Shows a full-screen overlay window that summarizes a batch of captured feed posts: their count,
 * a target label, a date range, and up to three preview tiles. show and hide switch to the main
 * dispatcher of the supplied scope. show binds the data through bindMomentsInfo, which decides how
 * many tiles stay visible and hands each one to bindMomentItem. It then attaches the one lazily
 * inflated contentView to the WindowManager only if that view is not already attached. Because the
 * same view is reused, a later show rebinds it in place, and the close icon or the jump button
 * removes it again.
 */
package com.valdanor.kuaituantuan.wx_automator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CaptureResultDialog(
    private val ctx: Context,
    private val scope: CoroutineScope
) : CoroutineScope by scope, View.OnClickListener {

    /**
     * Inflated on first access and then shared by every show and hide, so all bindings and the add
     * and remove calls act on this single view instance.
     */
    private val contentView by lazy {
        LayoutInflater.from(ctx).inflate(R.layout.capture_result_dialog, null)
    }

    // Returns null when no frame can be read from the video
    private fun extractVideoFrame(videoUrl: String): Bitmap? {
        PLog.i("CaptureResultDialog", "videoUrl : $videoUrl")
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            // The empty header map makes the retriever treat the string as a URL. The finally
            // block releases the retriever on both the success path and the failure path.
            mediaMetadataRetriever.setDataSource(videoUrl, HashMap<String, String>())
            // Returns a representative frame, or null, and any exception while opening the source
            // is turned into a null result.
            mediaMetadataRetriever.frameAtTime
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    private fun removeFromWindow() {
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        try {
            // Throws if the view was never added or was already removed, so the exception is
            // swallowed and hide can be called repeatedly.
            windowManager.removeView(contentView)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun bindMomentsInfo(
        type: Int,
        wxName: String,
        startTime: Long,
        endTime: Long,
        moments: List<MomentsInfoReq>
    ) {
        val momentsNum = contentView.findViewById<TextView>(R.id.capture_moment_num_tv)
        momentsNum.text = "${moments.size}条"
        PLog.i("CaptureResultDialog", "moments : ${moments.size}")
        val target = contentView.findViewById<TextView>(R.id.capture_target_tv)
        // A type of 0 always selects the own-feed label whatever the name is. Otherwise the name
        // is used when it is non-empty, and a generic friend label is used when it is not.
        target.text = when {
            type == 0 -> {
                "自己的朋友圈"
            }
            !TextUtils.isEmpty(wxName) -> {
                "${wxName}的朋友圈"
            }
            else -> {
                "好友的朋友圈"
            }
        }
        // The epoch-millisecond bounds are formatted in the device's default zone and locale and
        // joined with a hyphen.
        val timeFormat = SimpleDateFormat("yyyy/MM/dd")
        val captureTime = contentView.findViewById<TextView>(R.id.capture_time_tv)
        captureTime.text =
            "${timeFormat.format(Date(startTime))}-${timeFormat.format(Date(endTime))}"
        val momentLayouts = arrayOf<View>(
            contentView.findViewById(R.id.moments_1_layout),
            contentView.findViewById(R.id.moments_2_layout),
            contentView.findViewById(R.id.moments_3_layout)
        )
        val momentImgs = arrayOf<ImageView>(
            contentView.findViewById(R.id.moments_1_img),
            contentView.findViewById(R.id.moments_2_img),
            contentView.findViewById(R.id.moments_3_img)
        )
        val momentImgsNum = arrayOf<TextView>(
            contentView.findViewById(R.id.moments_1_img_num_tv),
            contentView.findViewById(R.id.moments_2_img_num_tv),
            contentView.findViewById(R.id.moments_3_img_num_tv)
        )
        // Three or more posts fall into the else branch, where only the first three get tiles. The
        // third tile's count covers every post from index 2 onward.
        when (moments.size) {
            0 -> {
                //隐藏所有图片
                for (i in 0 until 3) {
                    momentLayouts[i].visibility = View.GONE
                }
            }
            1 -> {
                //显示第一张
                for (i in 0 until 3) {
                    if (i == 0) {
                        bindMomentItem(momentLayouts[i], i, momentImgs, momentImgsNum, moments)
                    } else {
                        momentLayouts[i].visibility = View.GONE
                    }
                }
            }
            2 -> {
                //隐藏第三张
                for (i in 0 until 3) {
                    if (i < 2) {
                        bindMomentItem(momentLayouts[i], i, momentImgs, momentImgsNum, moments)
                    } else {
                        momentLayouts[i].visibility = View.GONE
                    }
                }
            }
            else -> {
                for (i in 0 until 3) {
                    bindMomentItem(momentLayouts[i], i, momentImgs, momentImgsNum, moments)
                }
            }
        }
    }

    private fun bindMomentItem(
        itemView: View,
        index: Int,
        momentImgs: Array<ImageView>,
        momentImgsNum: Array<TextView>,
        moments: List<MomentsInfoReq>
    ) {
        // Visibility is reset first because the view is reused, and an earlier bind may have
        // hidden this tile.
        itemView.visibility = View.VISIBLE
        if (!moments[index].images.isNullOrEmpty()) {
            val imageBuilder = GlideUtils.with(ctx)
            imageBuilder.load(moments[index].images[0])
            imageBuilder.imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            imageBuilder.into(momentImgs[index])
            // The first two tiles show their own post's image count. The third tile adds up the
            // remaining posts, counting all images in image posts and 1 for each video-only post.
            // For example, posts from index 2 with 3 images, a video and 2 images give "6张".
            if (index < 2) {
                momentImgsNum[index].text = "${moments[index].images.size}张"
            } else {
                var imgNum = 0
                for (i in 2 until moments.size) {
                    if (!moments[i].images.isNullOrEmpty()) {
                        imgNum += moments[i].images.size
                    } else if (!moments[i].video.isNullOrEmpty()) {
                        imgNum += 1
                    }
                }
                momentImgsNum[index].text = "${imgNum}张"
            }
        } else if (!moments[index].video.isNullOrEmpty()) {
            // The frame is decoded synchronously on the calling thread. When no frame comes back,
            // the tile is hidden instead of showing an empty image.
            val frameBitmap = extractVideoFrame(moments[index].video)
            if (frameBitmap != null) {
                momentImgs[index].setImageBitmap(frameBitmap)
                if (index < 2) {
                    momentImgsNum[index].text = "1张"
                } else {
                    var imgNum = 0
                    for (i in 2 until moments.size) {
                        if (!moments[i].images.isNullOrEmpty()) {
                            imgNum += moments[i].images.size
                        } else if (!moments[i].video.isNullOrEmpty()) {
                            imgNum += 1
                        }
                    }
                    momentImgsNum[index].text = "${imgNum}张"
                }
            } else {
                itemView.visibility = View.GONE
            }
        } else {
            // A post that has neither images nor a video gets no tile, so fewer tiles can be
            // visible than the post count suggests.
            itemView.visibility = View.GONE
        }
    }

    private fun showDialog(
        type: Int,
        wxName: String,
        startTime: Long,
        endTime: Long,
        moments: List<MomentsInfoReq>
    ) {
        // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY is used on O
        // and later and TYPE_PHONE below that. Either type needs the overlay permission.
        val windowParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            PixelFormat.TRANSLUCENT
        )
        windowParams.gravity = Gravity.CENTER
        bindMomentsInfo(type, wxName, startTime, endTime, moments)
        contentView.findViewById<ImageView>(R.id.close_capture_dialog).setOnClickListener(this)
        contentView.findViewById<Button>(R.id.jump_btn).setOnClickListener(this)
        // The root layout is given this listener too. onClick has no branch for its id, so clicks
        // on it do nothing.
        contentView.findViewById<View>(R.id.capture_result_layout).setOnClickListener(this)
        // A null token means the view is not attached to a window. The removal before addView
        // clears any leftover registration, and when the view is already attached only the
        // rebinding above takes effect.
        if (contentView.windowToken == null) {
            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            try {
                windowManager.removeView(contentView)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            windowManager.addView(contentView, windowParams)
        }
    }

    /**
     * Returns the launched Job. All view work runs on the main thread no matter which thread calls
     * this.
     */
    fun show(
        captureType: Int,
        wxName: String,
        startTime: Long,
        endTime: Long,
        moments: List<MomentsInfoReq>
    ) = launch(Dispatchers.Main) {
        PLog.i("CaptureResultDialog", "moments : ${moments.size}")
        showDialog(captureType, wxName, startTime, endTime, moments)
    }

    fun hide() = launch(Dispatchers.Main) {
        removeFromWindow()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_capture_dialog -> hide()
            R.id.jump_btn -> {
                // The route opens the crawl-record page with the application context, and the
                // overlay is then removed.
                Router.build("wsa_shop_batch_setting.html?page=crawl_record")
                    .go(AppContextHolder.getContext())
                hide()
            }
        }
    }
}
