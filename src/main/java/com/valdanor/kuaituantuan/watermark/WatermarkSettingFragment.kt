/*
 * Lets the user build up to five watermarks, each tied to a slot position pos from 1 to 5 that
 * maps to index pos-1 in parallel lists of text and image slot views. onCreateViewBody reads the
 * launch arguments, wires every slot, delete and add button, and opens editor routes that report
 * back through one WeakMainResultReceiver into updateWatermark or removeMarks. observe then takes
 * the default watermarks from WatermarkViewModel, seeds the working list and draws it. The working
 * list is compared with defaultWatermarks to style the revert button and choose save codes, and
 * with originalWatermarks to decide whether leaving needs confirmation.
 */
package com.valdanor.kuaituantuan.watermark

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.Watermark
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route("watermark_setting")
class WatermarkSettingFragment : BaseFragment() {

    // 视窗宽度
    private var windowWidth: Int = 0

    // 文本水印内容列表
    private lateinit var textContents: List<TextView>

    // 图片水印内容列表
    private lateinit var imgContents: List<ImageView>

    /**
     * Working list being edited. updateWatermark replaces an entry that has the same pos instead
     * of appending a second one, so edits made here keep at most one entry per slot.
     */
    private var watermarks = ArrayList<Watermark>()

    // 默认水印数据 用于点击重置按钮时回显
    private var defaultWatermarks = ArrayList<Watermark>()

    // 该列表内的对应项设置点击删除那边的可见性
    private lateinit var textMarks: List<RelativeLayout>

    // 该列表对应添加点击删除那边的可见性
    private lateinit var imgMarks: List<RelativeLayout>

    // 删除文本框列表
    private lateinit var textDels: List<View>

    // 删除图片列表
    private lateinit var imgDels: List<View>

    // 重置按钮
    private lateinit var revertBtn: TextView

    // Native端回调
    private var nativeCallback: ResultReceiver? = null

    // H5的回调
    private var h5Callback: ResultReceiver? = null

    // 传递过来的自定义水印数据
    private var customWatermarks: MutableList<Watermark>? = null

    // 原始的水印数据 用于判断是否保存
    private var originalWatermarks = ArrayList<Watermark>()

    // 图片大小
    private val realImgSize = arrayOf(57f, 65f, 73f, 80f, 88f)

    // 水纹小程序码url
    companion object {
        // Kept in the companion so it is shared by every instance; it is written from an IO
        // coroutine, and @Volatile makes that write visible to the main thread. It is requested
        // only while blank, so once set, later fragments skip the request.
        @Volatile
        var miniCodeUrl: String = ""
    }

    private var backImageUrl = ""

    /**
     * Created directly rather than through a ViewModelProvider, so it lives only as long as this
     * fragment instance.
     */
    internal val viewModel = WatermarkViewModel()

    /**
     * Lazy because requireContext needs the fragment to be attached; it is first built when
     * loadingState emits.
     */
    private val progress by lazy {
        KttProgressDialog(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return WatermarkSettingViewHelper.createDecoratedView(this, inflater, container, savedInstanceState)
    }

    fun onCreateViewBody(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.kg_watermark_setting_layout, container, false)
        // A blank value makes the preview use the bundled background drawable.
        backImageUrl = arguments?.getString("back_image_url", "") ?: ""
        // When non-null, observe seeds both the working and original lists from this instead of
        // from the defaults.
        customWatermarks = arguments?.getSerializable("watermarks") as MutableList<Watermark>?
        nativeCallback = arguments?.getParcelable("native_callback")
        h5Callback = arguments?.getParcelable("callback")
        val scene = arguments?.getString("watermark_setting_scene", "") ?: ""
        val momentsId = arguments?.getString("moments_id", "") ?: ""

        // A scene title wins; without one, the presence of any callback picks the "set" wording
        // over the "add" wording.
        if (TextUtils.isEmpty(scene))
            toolbar.setTitle(if (nativeCallback != null || h5Callback != null)
                getString(R.string.watermark_set) else
                getString(R.string.watermark_add))
        else {
            toolbar.setTitle(scene)
        }

        // 水印重置按钮，无回调时不显示
        revertBtn = contentView.findViewById(R.id.revert_to_default_btn)
        // Revert is offered only when a caller waits for a result; observe hides it again if the
        // defaults come back empty.
        if (nativeCallback == null && h5Callback == null)
            revertBtn.visibility = View.GONE
        else {
            revertBtn.visibility = View.VISIBLE
            revertBtn.setOnClickListener {
                // clearWatermarks hides every slot first, so slots that hold no default entry stay
                // hidden after the defaults are redrawn. addAll copies the entry references into
                // the separate working list, so later edits never change defaultWatermarks itself.
                if (watermarks != defaultWatermarks) {
                    clearWatermarks()
                    watermarks.addAll(defaultWatermarks)
                    watermarks.forEach { watermark -> drawWatermarks(watermark) }
                }
                changeRevertBtnState()
            }
        }


        contentView.findViewById<TextView>(R.id.title).text = if (nativeCallback == null && h5Callback == null) getString(R.string.watermark_add_content)
        else getString(R.string.watermark_edit_content)

        // Receiver passed to every editor route. Code 0 adds or replaces a watermark. Code 1 first
        // drops the entry at KEY_ORIGIN_WATERMARK's pos and hides that slot, then applies the new
        // one; for example origin pos 2 and new pos 4 leaves slot 2 empty and draws slot 4. Other
        // codes, or null data, are ignored.
        val weakMainResultReceiver = WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode == 0 && resultData != null) {
                    val wm = resultData.getSerializable("KEY_WATERMARK") as Watermark
                    updateWatermark(wm)
                } else if (resultCode == 1 && resultData != null) {
                    val originWatermark = resultData.getSerializable("KEY_ORIGIN_WATERMARK") as Watermark
                    val pos = originWatermark.pos
                    // pos is 1-based, so slot index is pos-1.
                    imgMarks[pos - 1].visibility = View.GONE
                    textMarks[pos - 1].visibility = View.GONE

                    removeMarks(pos)
                    val wm = resultData.getSerializable("KEY_WATERMARK") as Watermark
                    updateWatermark(wm)
                }
            }

        })


        val container = contentView.findViewById<LinearLayout>(R.id.container)
        val imgContainer = contentView.findViewById<FrameLayout>(R.id.imgContainer)
        val backImageView = contentView.findViewById<ImageView>(R.id.backImg)

        // Index i in each of these five-element lists refers to the slot with pos i+1.
        textMarks = listOf(
                contentView.findViewById(R.id.text_mark_0),
                contentView.findViewById(R.id.text_mark_1),
                contentView.findViewById(R.id.text_mark_2),
                contentView.findViewById(R.id.text_mark_3),
                contentView.findViewById(R.id.text_mark_4)
        )

        textContents = listOf(
                contentView.findViewById(R.id.text_0),
                contentView.findViewById(R.id.text_1),
                contentView.findViewById(R.id.text_2),
                contentView.findViewById(R.id.text_3),
                contentView.findViewById(R.id.text_4),
        )

        textContents.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // Tapping a slot with no watermark does nothing.
                val watermark = watermarks.find { w -> w.pos == index + 1 }
                        ?: return@setOnClickListener
                // The editor gets the whole list plus the entry being edited, and reports back
                // through the shared receiver.
                Router.build("text_watermark")
                        .with(
                                bundleOf(
                                        "native_callback" to weakMainResultReceiver,
                                        "watermarks" to watermarks,
                                        "back_image_url" to backImageUrl,
                                        "KEY_WATERMARK" to watermark
                                )
                        )
                        .go(context)
            }
        }

        textDels = listOf(
                contentView.findViewById(R.id.text_delete_0),
                contentView.findViewById(R.id.text_delete_1),
                contentView.findViewById(R.id.text_delete_2),
                contentView.findViewById(R.id.text_delete_3),
                contentView.findViewById(R.id.text_delete_4),
        )

        imgMarks = listOf(
                contentView.findViewById(R.id.img_mark_0),
                contentView.findViewById(R.id.img_mark_1),
                contentView.findViewById(R.id.img_mark_2),
                contentView.findViewById(R.id.img_mark_3),
                contentView.findViewById(R.id.img_mark_4),
        )

        imgContents = listOf(
                contentView.findViewById(R.id.img_0),
                contentView.findViewById(R.id.img_1),
                contentView.findViewById(R.id.img_2),
                contentView.findViewById(R.id.img_3),
                contentView.findViewById(R.id.img_4),
        )

        imgContents.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                Router.build("img_watermark")
                        .with(
                                bundleOf(
                                        "KEY_MODE" to watermarks.filter { w -> w.pos == index + 1 }[0].type,
                                        "native_callback" to weakMainResultReceiver,
                                        "watermarks" to watermarks,
                                        "back_image_url" to backImageUrl,
                                        "KEY_WATERMARK" to watermarks.filter { w -> w.pos == index + 1 }[0]
                                )
                        )
                        .go(context)
            }
        }

        imgDels = listOf(
                contentView.findViewById(R.id.img_delete_0),
                contentView.findViewById(R.id.img_delete_1),
                contentView.findViewById(R.id.img_delete_2),
                contentView.findViewById(R.id.img_delete_3),
                contentView.findViewById(R.id.img_delete_4),
        )

        // Deleting hides the slot's frame, blanks its text, and drops the entry for pos index+1.
        textDels.forEachIndexed { index, view ->
            view.setOnClickListener {
                textMarks[index].visibility = View.GONE
                textContents[index].text = ""
                removeMarks(index + 1)
            }
        }

        imgDels.forEachIndexed { index, view ->
            view.setOnClickListener {
                imgMarks[index].visibility = View.GONE
                removeMarks(index + 1)
            }
        }

        // The preview is made square: height equals the screen width minus the left padding
        // counted twice. For example, 1080 px wide with 48 px padding gives 984 px.
        val point = Point()
        requireActivity().window.windowManager.defaultDisplay.getSize(point)
        windowWidth = point.x
        imgContainer.layoutParams.height = windowWidth - 2 * container.paddingLeft

        if (backImageUrl.isBlank()) {
            GlideUtils.with(this).load(R.drawable.kg_watermark_bkg).into(backImageView)
        } else {
            GlideUtils.with(this).load(backImageUrl).into(backImageView)
        }




        // 如果没有获取到二维码url，则开启耗时任务请求
        if (miniCodeUrl.isBlank()) {
            // Runs on GlobalScope, outside the fragment's lifecycle; the result is only stored in
            // the companion field.
            GlobalScope.launch(Dispatchers.IO) {
                miniCodeUrl = viewModel.getMiniCode()
            }
        }

        contentView.findViewById<View>(R.id.add_text_btn).setOnClickListener {
            // The cap of five counts watermarks of every type, matching the five slots.
            if (watermarks.size >= 5) ToastUtils.showToastMessage("最多添加5个水印") else Router.build("text_watermark")
                    .with(
                            bundleOf(
                                    "native_callback" to weakMainResultReceiver,
                                    "watermarks" to watermarks,
                                    "back_image_url" to backImageUrl
                            )
                    )
                    .go(context)
        }

        contentView.findViewById<View>(R.id.add_avatar_btn).setOnClickListener {
            // The avatar button opens the image editor with KEY_MODE 2, and the background button
            // opens it with 3.
            if (watermarks.size >= 5) ToastUtils.showToastMessage("最多添加5个水印") else Router.build("img_watermark")
                    .with(
                            bundleOf(
                                    "KEY_MODE" to 2,
                                    "native_callback" to weakMainResultReceiver,
                                    "watermarks" to watermarks,
                                    "back_image_url" to backImageUrl
                            )
                    )
                    .go(context)
        }

        contentView.findViewById<View>(R.id.add_background_btn).setOnClickListener {
            if (watermarks.size >= 5) ToastUtils.showToastMessage("最多添加5个水印") else Router.build("img_watermark")
                    .with(
                            bundleOf(
                                    "KEY_MODE" to 3,
                                    "native_callback" to weakMainResultReceiver,
                                    "watermarks" to watermarks,
                                    "back_image_url" to backImageUrl
                            )
                    )
                    .go(context)
        }

        // Mode 4 opens the text editor; drawWatermarks shows type 4 in a text slot with the
        // default string instead of the entry's text.
        contentView.findViewById<View>(R.id.add_qrcode_btn).setOnClickListener {
            if (watermarks.size >= 5) ToastUtils.showToastMessage("最多添加5个水印") else Router.build("text_watermark")
                    .with(
                            bundleOf(
                                    "KEY_MODE" to 4,
                                    "native_callback" to weakMainResultReceiver,
                                    "watermarks" to watermarks,
                                    "back_image_url" to backImageUrl
                            )
                    )
                    .go(context)
        }

        contentView.findViewById<View>(R.id.tv_save).setOnClickListener {
            if (nativeCallback != null) {
                // Result code 0 only when the list equals a non-empty default list; an empty list
                // against empty defaults sends 1.
                if (watermarks == defaultWatermarks && !defaultWatermarks.isEmpty())
                    nativeCallback?.send(0, bundleOf("watermarks" to watermarks))
                else nativeCallback?.send(1, bundleOf("watermarks" to watermarks))
                // Without a moments id the activity finishes at once; with one it stays open until
                // successState reports success, which observe turns into finish.
                if (momentsId.isEmpty()) {
                    requireActivity().finish()
                } else {
                    // Equality is tested first, so an empty list with empty defaults is sent as 0,
                    // not 2.
                    when {
                        watermarks == defaultWatermarks -> {
                            // 0 沿用默认水印
                            viewModel.updateMomentsWatermark(momentsId, watermarks, 0)
                        }
                        watermarks.isEmpty() -> {
                            // 2 无水印
                            viewModel.updateMomentsWatermark(momentsId, watermarks, 2)
                        }
                        else -> {
                            // 1 自定义水印
                            viewModel.updateMomentsWatermark(momentsId, watermarks, 1)
                        }
                    }
                }
            } else if (h5Callback != null) {
                // Here emptiness is tested first, so an empty list always maps to 2, even when the
                // defaults are also empty.
                val waterMarkType = when {
                    watermarks.isEmpty() -> 2
                    defaultWatermarks == watermarks -> 0
                    else -> 1
                }
                h5Callback?.send(0, bundleOf(
                        "water_mark_type" to waterMarkType,
                        "watermark_list" to watermarks
                ))
                requireActivity().finish()
            } else {
                // No caller is waiting, so the dialog confirms storing the list as the new
                // default; success then finishes the activity through successState.
                KttDialog(requireContext()).apply {
                    setNegativeButton("再想想") {
                        this.dismiss()
                    }
                    setPositiveButton("确认保存") {
                        viewModel.setDefaultWatermark(watermarks)
                    }
                    val builder = SpannableStringBuilder()
                            .append(this@WatermarkSettingFragment.context?.getString(R.string.kg_watermark_dialog_message1))

                    // The start index is recorded before message2 is appended, so only that part
                    // turns green. SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing over
                    // message3, which is appended right after it.
                    val stringColorBuilder = builder.length
                    builder.append(this@WatermarkSettingFragment.context?.getString(R.string.kg_watermark_dialog_message2))
                    builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.ktt_green_00C880)), stringColorBuilder, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(this@WatermarkSettingFragment.context?.getString(R.string.kg_watermark_dialog_message3))


                    setTitleAndMessage(this@WatermarkSettingFragment.context?.getString(R.string.kg_watermark_dialog_title), builder)

                    show()
                }
            }

        }
        // The observers are registered before the defaults are requested; the defaults observer is
        // what seeds and draws the working list.
        observe()
        viewModel.getDefaultWatermark()
        return contentView
    }

    /**
     * 如果水印列表内有该位置的水印内容，则需要删除
     */
    internal fun removeMarks(i: Int) {
        // Removes only the first entry with pos i. If none matches, the list is unchanged but the
        // revert style is still refreshed. Views are not touched here; callers hide the slot
        // themselves.
        if (watermarks.map { w ->
                    w.pos
                }.contains(i)) {
            for (index in 0 until watermarks.size) {
                if (watermarks[index].pos == i) {
                    watermarks.removeAt(index)
                    break
                }
            }
        }
        changeRevertBtnState()
    }

    /**
     * A match is replaced at the same index, which keeps list order and so keeps equality with the
     * defaults possible. Otherwise the entry is appended at the end; for example, re-adding a
     * deleted default at pos 1 puts it last, and the list no longer equals the defaults.
     */
    internal fun updateWatermark(wm: Watermark) {
        if (watermarks.map { w ->
                    w.pos
                }.contains(wm.pos)) {
            for (index in 0 until watermarks.size) {
                if (watermarks[index].pos == wm.pos) {
                    watermarks[index] = wm
                    break
                }
            }
        } else {
            watermarks.add(wm)
        }
        drawWatermarks(wm)
        changeRevertBtnState()
    }

    /**
     * Draws one entry into its slot and hides the other kind of view in that slot. Type 1 shows
     * its own text, type 4 shows the default string, and any other type is drawn as an image. Text
     * and image sizes both come from the index of wm.size in WatermarkOptions.sizes.
     */
    private fun drawWatermarks(wm: Watermark) {
        when (wm.type) {
            1 -> {
                imgMarks[wm.pos - 1].visibility = View.GONE
                textMarks[wm.pos - 1].visibility = View.VISIBLE
                val textView = textContents[wm.pos - 1]
                textView.text = wm.text
                textView.setTextColor(Color.parseColor(wm.color))
                textView.textSize = WatermarkOptions.textSizes[WatermarkOptions.sizes.indexOf(wm.size)]
            }
            4 -> {
                imgMarks[wm.pos - 1].visibility = View.GONE
                textMarks[wm.pos - 1].visibility = View.VISIBLE
                val textView = textContents[wm.pos - 1]
                textView.setText(R.string.watermark_default_text)
                textView.setTextColor(Color.parseColor(wm.color))
                textView.textSize = WatermarkOptions.textSizes[WatermarkOptions.sizes.indexOf(wm.size)]
            }
            else -> {
                textMarks[wm.pos - 1].visibility = View.GONE
                imgMarks[wm.pos - 1].visibility = View.VISIBLE
                val img = imgContents[wm.pos - 1]
                // For example, a size at index 2 gives 73dp on both sides. Type 2 gets 8dp margins
                // and a solid preview background; other image types get 7dp margins and a border
                // drawable.
                img.layoutParams.width = dp2px(realImgSize[WatermarkOptions.sizes.indexOf(wm.size)])
                img.layoutParams.height = dp2px(realImgSize[WatermarkOptions.sizes.indexOf(wm.size)])
                (img.layoutParams as FrameLayout.LayoutParams).apply {
                    val margin = dp2px(if (wm.type == 2) 8f else 7f)
                    setMargins(margin, margin, margin, margin)
                }
                img.background = if (wm.type == 2) ColorDrawable(ContextCompat.getColor(requireContext(), R.color.kg_watermark_preview_screen_background)) else requireContext().getDrawable(R.drawable.kg_watermark_border)
                // A null image URL is loaded as an empty string.
                GlideUtils.with(requireContext()).load(wm.img ?: "").into(img)
            }
        }
    }

    /**
     * Hides every slot and empties the list, but leaves text contents as they are; drawWatermarks
     * overwrites them when a slot is reused.
     */
    private fun clearWatermarks() {
        textMarks.forEach {
            it.visibility = View.GONE
        }
        imgMarks.forEach {
            it.visibility = View.GONE
        }
        watermarks.clear()
        changeRevertBtnState()
    }

    /**
     * Returns alertWarning's result, which is true only when there are unsaved changes.
     */
    override fun onBackPressed(): Boolean {
        return alertWarning()
    }

    /**
     * Asks only when the working list differs from originalWatermarks. "离开" dismisses and finishes
     * the activity, and "再想想" only dismisses. It returns true even if context is null and no
     * dialog appears.
     */
    private fun alertWarning(): Boolean {
        if (watermarks != originalWatermarks) {
            context?.let {
                KttDialog(it).apply {
                    setNegativeButton("离开") {
                        this.dismiss()
                        requireActivity().finish()
                    }
                    setPositiveButton("再想想") {
                        this.dismiss()
                    }
                    setTitleText("修改的内容未保存，确认离开？")
                    show()
                }
            }
            return true
        }
        return false
    }

    /**
     * The value is truncated, not rounded; for example 73dp at density 2.75 gives 200.75, which
     * becomes 200 px.
     */
    private fun dp2px(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
    }

    private fun observe() {
        // Each emission resets state: defaults are replaced, both the working and original lists
        // are reseeded from customWatermarks if given, otherwise from the defaults, and every
        // entry is redrawn. Any edits in progress are discarded if it emits again.
        viewModel.defaultWatermarks.observe(viewLifecycleOwner) {
            defaultWatermarks.clear()
            defaultWatermarks.addAll(it)
            // With no defaults there is nothing to revert to, so the button is hidden even when a
            // callback exists.
            if (defaultWatermarks.size == 0) {
                if (revertBtn.visibility == View.VISIBLE) {
                    revertBtn.visibility = View.GONE
                }
            }
            watermarks.clear()
            originalWatermarks.clear()
            if (customWatermarks != null) {
                originalWatermarks.addAll(customWatermarks as Collection<Watermark>)
                watermarks.addAll(customWatermarks as Collection<Watermark>)
            } else {
                originalWatermarks.addAll(it)
                watermarks.addAll(it)
            }

            watermarks.forEach { watermark -> drawWatermarks(watermark) }
            changeRevertBtnState()
        }
        // Shows the result toast and closes the screen only on success.
        viewModel.successState.observe(viewLifecycleOwner) {
            ToastUtils.showToastResult(it)
            if (it) requireActivity().finish()
        }
        // Shows or hides the progress dialog to match the loading flag.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (it) progress.show()
            else progress.dismiss()
        }
    }

    /**
     * Restyles only while the button is visible. It takes the "default" look when the working list
     * equals the defaults and the active look otherwise; a hidden button keeps its style.
     */
    private fun changeRevertBtnState() {
        if (watermarks == defaultWatermarks && revertBtn.visibility == View.VISIBLE) {
            revertBtn.background = requireContext().getDrawable(R.drawable.kg_watermark_revert_default_bg)
            revertBtn.setTextColor(requireContext().getColor(R.color.kg_watermark_revert_default_text_color))
        } else if (watermarks != defaultWatermarks && revertBtn.visibility == View.VISIBLE) {
            revertBtn.background = requireContext().getDrawable(R.drawable.kg_watermark_revert_bg)
            revertBtn.setTextColor(requireContext().getColor(R.color.kg_watermark_revert_text_color))
        }
    }
}
