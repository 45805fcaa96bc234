/*
 * Screen for configuring an image watermark over a background picture. createView reads the
 * fragment arguments (mode, result receiver, existing watermarks, background URL and the watermark
 * being edited), renders a square preview of the background with the other watermarks, and
 * overlays an ImageView that stands for the new watermark. The seek bar and the five position
 * buttons change curSize and curPositionIndex through refreshSize and refreshPosition, which
 * resize and re-anchor that overlay. Mode 2 lets the user pick the image; mode 3 uses a stored
 * URL, fetched once in the background if it is blank. Confirm checks for a position clash, sends
 * the result through the ResultReceiver and finishes the activity.
 */
package com.valdanor.kuaituantuan.watermark

import android.graphics.Point
import android.os.Bundle
import android.os.ResultReceiver
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.Watermark
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.kuaituantuan.picker.MediaType
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.annotation.Route

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers

@Route("img_watermark")
class ImgWatermarkFragment : BaseFragment() {
    /**
     * Overlay edge lengths in dp, indexed by curSize, so valid sizes are 0 to 4.
     */
    private val realImgSize = arrayOf(57f,65f,73f,80f,88f)
    private lateinit var positionSelectors :Array<TextView>
    private var callback: ResultReceiver? = null
    private var existedWatermarks: List<Watermark>? = null
    private var curWatermark: Watermark? = null
    /**
     * Index into realImgSize and into WatermarkOptions.sizes; the default 2 selects the middle
     * entry, 73dp.
     */
    internal var curSize :Int =2
    /**
     * Index into positionSelectors and into WatermarkOptions.positions.
     */
    private var curPositionIndex: Int = 2
    /**
     * Defaults to 2 and is passed as the first argument of the Watermark built in sendResult.
     */
    private var mode = 2

    private lateinit var sizeIndicator: SeekBar
    private lateinit var watermarkImg: ImageView
    /**
     * Blank means no image is chosen yet; confirm is refused while it stays blank.
     */
    internal var imgPath = ""
    private var backImageUrl = ""
    internal val viewModel = WatermarkViewModel()

    // Snaps the seek bar to one of the five size steps (25 per step).
    class SizeSeekListener(private val fragment : ImgWatermarkFragment):SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Rounds to the nearest step of 25: progress 37 gives 49/25 = 1, and 38 gives 50/25 =
            // 2.
            val newSize = (progress+12)/25
            if (fragment.curSize != newSize) {
                fragment.refreshSize(newSize)
            }
            // Snaps the thumb to the step's exact progress. The nested callback this can trigger
            // computes the same step, so it does nothing more.
            fragment.sizeIndicator.progress = fragment.curSize*25
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * Builds and wires the whole view. Fields must be assigned in this order, because refreshSize
     * needs watermarkImg and refreshPosition needs positionSelectors.
     */
    fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View {
        val view = inflater.inflate(WatermarkLayoutIds.fragment_img_watermark, container, false)

        // When arguments are missing, every value falls back to its default.
        mode = arguments?.getInt("KEY_MODE", 2) ?: 2
        callback = arguments?.getParcelable("native_callback")
        @Suppress("UNCHECKED_CAST")
        existedWatermarks = arguments?.getSerializable("watermarks") as List<Watermark>?
        backImageUrl = arguments?.getString("back_image_url", "") ?: ""
        @Suppress("UNCHECKED_CAST")
        curWatermark = arguments?.getSerializable("KEY_WATERMARK") as Watermark?
        curWatermark?.let {
            // Maps the stored position and size values back to their selector indexes.
            curPositionIndex = WatermarkOptions.positions.indexOf(it.pos)
            curSize = WatermarkOptions.sizes.indexOf(it.size)
            // type 2: image watermark
            if (it.type == 2) {
                imgPath = it.img ?: ""
            }
        }

        val point = Point()
        requireActivity().window.windowManager.defaultDisplay.getSize(point)
        val width = point.x
        val placeHolder: FrameLayout = view.findViewById(WatermarkViewIds.preview_container)
        // Sets the preview height to the screen width, so the preview is square.
        placeHolder.layoutParams.height = width

        // Drops the watermark being edited so that the preview shows only the others; the
        // comparison uses equals.
        val displayWatermarks = existedWatermarks?.filter { it != curWatermark  }
        // The generated bitmap arrives in the callback and is shown in the preview image.
        WatermarkGenerator.create2(requireContext()).setOriginImages(listOf(backImageUrl)).setWatermarks(displayWatermarks).generateAsync {
            val preview: ImageView = view.findViewById(WatermarkViewIds.preview_img)
            preview.setImageBitmap(it)
        }
        watermarkImg = view.findViewById(WatermarkViewIds.watermark_img)
        if (imgPath.isNotBlank()) {
            GlideUtils.with(this).load(imgPath).into(watermarkImg)
        }
        val setting: View = view.findViewById(WatermarkViewIds.img_setting)
        if (mode == 2) {
            // the user picks the watermark image
            setting.visibility = View.VISIBLE
            val chooseImg: ImageView = view.findViewById(WatermarkViewIds.choose_img)
            if (imgPath.isNotBlank()) {
                GlideUtils.with(this).load(imgPath).into(chooseImg)
            }
            chooseImg.setOnClickListener {
                // Single-image picker; the first returned path updates both the chooser thumbnail
                // and the overlay.
                ImagePickerFactory.ofFragment(this).withMediaType(MediaType.IMAGE).withMaxSelectable(1)
                    .withSelectionCallback({originalPaths, _ ->
                        imgPath = originalPaths[0]
                        GlideUtils.with(this).load(imgPath).into(chooseImg)
                        GlideUtils.with(this).load(imgPath).into(watermarkImg)
                    }).requestPermissionAndStart()
            }
        } else if (mode == 3) {
            // the watermark image is the stored one, fetched once if missing
            setting.visibility = View.GONE
            imgPath = WatermarkSettingFragment.miniCodeUrl
            if (imgPath.isBlank()) {
                // Fetches on a worker thread and loads the image once it arrives. The result is
                // saved, so later opens read it through getPersonalImg instead.
                Thread {
                    // Any exception yields an empty URL. That empty value is still stored, and
                    // nothing is loaded.
                    val url = try {
                        runBlocking(Dispatchers.IO) { viewModel.getMiniCode() }
                    } catch (e: Exception) {
                        ""
                    }
                    // Moves back to the UI thread. The isAdded check keeps Glide from loading into
                    // a fragment that has already been detached.
                    watermarkImg.post {
                        WatermarkSettingFragment.miniCodeUrl = url
                        if (url.isNotBlank() && isAdded) {
                            imgPath = url
                            GlideUtils.with(this).load(imgPath).into(watermarkImg)
                        }
                    }
                }.start()
            }
            watermarkImg.background = ResourceUtils.getDrawable(WatermarkDrawableIds.watermark_img_bg)
            GlideUtils.with(this).load(imgPath).into(watermarkImg)
        }


        sizeIndicator = view.findViewById(WatermarkViewIds.size_seek_bar)
        sizeIndicator.setOnSeekBarChangeListener(SizeSeekListener(this))


        // Applies the initial size from the arguments, or the default, to the overlay.
        refreshSize(curSize)



        positionSelectors = arrayOf(view.findViewById(WatermarkViewIds.position_0),view.findViewById(WatermarkViewIds.position_1),
            view.findViewById(WatermarkViewIds.position_2),view.findViewById(WatermarkViewIds.position_3),view.findViewById(WatermarkViewIds.position_4))
        positionSelectors.forEachIndexed { index,  it ->
            it.setOnClickListener { refreshPosition(index) }
        }

        // Highlights the initial position only after all five selectors exist.
        refreshPosition(curPositionIndex)
        view.findViewById<View>(WatermarkViewIds.back_btn).setOnClickListener {
            requireActivity().finish()
        }
        view.findViewById<View>(WatermarkViewIds.confirm_btn).setOnClickListener {
            if (imgPath.isBlank()) {
                ToastUtils.showToastMessage("请先选择图片")
                return@setOnClickListener
            }
            // Collects the positions already taken by every existing watermark, including the one
            // being edited.
            val poses = existedWatermarks?.map { it.pos } ?: listOf()
            // Asks for confirmation only when the chosen slot is taken by a different watermark.
            // For example, with taken positions [1, 3] while editing the watermark at 3, choosing
            // 3 confirms directly, but choosing 1 opens the dialog.
            if (poses.contains(WatermarkOptions.positions[curPositionIndex]) &&
                !(curWatermark != null && curWatermark?.pos == WatermarkOptions.positions[curPositionIndex])
                ) {
                val alertDialog = KttDialog(requireContext())
                alertDialog.setTitleText("${WatermarkOptions.positionNames[curPositionIndex]}位置已被其他水印占用，确认替换水印？")
                // Replace sends the result and closes the screen, while the negative button only
                // dismisses the dialog.
                alertDialog.setPositiveButton("替换") {
                    alertDialog.dismiss()
                    sendResult()
                    requireActivity().finish()

                }
                alertDialog.setNegativeButton("再想想") {
                    alertDialog.dismiss()
                }
                alertDialog.show()
            } else {
                sendResult()
                requireActivity().finish()
            }
        }
        return view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ImgWatermarkViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    override fun useToolbar(): Boolean {
        return false
    }

    /**
     * Marks one selector as selected and all others as normal, then anchors the overlay to the
     * matching corner.
     */
    private fun refreshPosition(index: Int) {
        curPositionIndex = index
        positionSelectors.forEachIndexed { i: Int, it: TextView ->
            if (i == index) {
                it.background = ResourceUtils.getDrawable(WatermarkDrawableIds.position_selected_bg)
                it.setTextColor(ContextCompat.getColor(requireContext(), WatermarkColorIds.position_selected_text))
            } else {
                it.background = ResourceUtils.getDrawable(WatermarkDrawableIds.position_normal_bg)
                it.setTextColor(ContextCompat.getColor(requireContext(), WatermarkColorIds.position_normal_text))
            }
        }
        val layoutParams: FrameLayout.LayoutParams = watermarkImg.layoutParams as FrameLayout.LayoutParams
        // Position codes 1 to 4 map to the four corners, and any other code centres the overlay.
        layoutParams.gravity = when (WatermarkOptions.positions[curPositionIndex]) {
            1 -> {
                Gravity.LEFT or Gravity.TOP
            }
            2 -> {
                Gravity.RIGHT or Gravity.TOP
            }
            3 -> {
                Gravity.LEFT or Gravity.BOTTOM
            }
            4 -> {
                Gravity.RIGHT or Gravity.BOTTOM
            }
            else -> {
                Gravity.CENTER
            }
        }

        // Reassigning the params makes the view lay itself out again with the new gravity.
        watermarkImg.layoutParams = layoutParams

    }

    /**
     * Makes the overlay square at the dp size for the index, so index 2 becomes 73dp on each side,
     * then reloads the image so it fits the new bounds.
     */
    internal fun refreshSize(index:Int) {
        curSize = index
        watermarkImg.layoutParams.height = dp2px(realImgSize[curSize])
        watermarkImg.layoutParams.width = dp2px(realImgSize[curSize])
        if (imgPath.isNotBlank()) {
            GlideUtils.with(this).load(imgPath).into(watermarkImg)
        }
    }
    /**
     * Result code 0 means a new watermark. Code 1 means an edit and also carries the original
     * watermark, so the receiver can replace it.
     */
    private fun sendResult() {
        val watermark = Watermark(mode, WatermarkOptions.positions[curPositionIndex],WatermarkOptions.sizes[curSize], img = imgPath)
        if (curWatermark == null) {
            callback?.send(0, bundleOf(
                "KEY_WATERMARK" to watermark
            ))
        } else {
            callback?.send(1, bundleOf(
                "KEY_WATERMARK" to watermark,
                "KEY_ORIGIN_WATERMARK" to curWatermark
            ))
        }
    }
    /**
     * Converts dp to pixels using the screen density; the fractional part is dropped.
     */
    private fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, resources.displayMetrics).toInt()
    }
}
