/*
 * Lets the user compose a text watermark, or the fixed QR-code watermark, over a preview of a
 * background image that already carries other watermarks, and hands the result back through a
 * ResultReceiver from the intent. onCreate reads the intent extras and applies an existing
 * watermark's values if one was passed. It then wires the text box, color swatches, size seek bar,
 * position buttons and confirm button. The three select methods store an index and restyle the
 * views, so colorIndex, sizeIndex and positionIndex are the state that sendResult later reads. On
 * confirm, a position already taken by another watermark needs a dialog before the result is sent
 * and the activity finishes.
 */
package com.valdanor.kuaituantuan.watermark

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import apm.file.SensitiveApiGuard
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.base.BaseActivity
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.Watermark
import com.valdanor.kuaituantuan.watermark.widget.ColorSelector
import com.valdanor.router.annotation.Route
import pagereport.PageReporter

@Route(value = ["text_watermark"])
class TextWatermarkActivity : BaseActivity() {
    private val watermarkLayoutId = R.layout.kt_watermark_text_watermark_activity_layout

    private lateinit var editBox: EditText
    private lateinit var sizeIndicator: SeekBar
    private lateinit var colorSelectors: Array<ColorSelector>
    private lateinit var positionSelectors: Array<TextView>

    /**
     * Indexes into WatermarkOptions.sizes/textSizes, WatermarkOptions.positions/positionNames and
     * colors respectively; they only reach the views through the select methods.
     */
    private var sizeIndex = 2
    private var positionIndex = 2
    private var colorIndex = 0

    private var backImageUrl: String = ""
    private var mode: Int = WatermarkOptions.MODE_NATIVE_TEXT
    private var callback: ResultReceiver? = null
    private var watermarks: List<Watermark>? = null
    private var originWatermark: Watermark? = null

    /**
     * ARGB hex strings parsed with Color.parseColor. The order must match color_selector_0..6,
     * since a swatch's array index is also its color index.
     */
    private val colors = arrayOf(
        "#FFF0F1F2", "#FF1F1F1F", "#FFF75A51",
        "#FFF6C132", "#FF07C160", "#FF45B0FF", "#FF646AF5"
    )

    /**
     * Marks only the swatch at idx as selected and paints both the text and the hint in that
     * color, so the box previews the chosen color.
     */
    private fun selectColor(idx: Int) {
        this.colorIndex = idx
        this.colorSelectors.forEachIndexed { i, it ->
            if (i != idx)
                it.setSelection(false)
            else
                it.setSelection(true)
        }
        editBox.setTextColor(Color.parseColor(colors[colorIndex]))
        editBox.setHintTextColor(Color.parseColor(colors[colorIndex]))
    }

    /**
     * Swaps background and text color for every position button, so exactly the one at idx shows
     * as selected.
     */
    private fun selectPosition(idx: Int) {
        this.positionIndex = idx
        this.positionSelectors.forEachIndexed { i, it ->
            if (i == idx) {
                it.setBackground(getDrawable(WatermarkDrawableIds.position_selected_bg))
                it.setTextColor(ContextCompat.getColor(this, WatermarkColorIds.position_selected_text))
            } else {
                it.setBackground(getDrawable(WatermarkDrawableIds.position_normal_bg))
                it.setTextColor(ContextCompat.getColor(this, WatermarkColorIds.position_normal_text))
            }
        }
    }

    private fun selectTextSize(idx: Int) {
        this.sizeIndex = idx
        editBox.textSize = WatermarkOptions.textSizes[sizeIndex]
    }

    /**
     * Builds the watermark from the current indexes and text. When editing an existing watermark
     * it sends result code 1 with both the new and the original watermark; otherwise it sends code
     * 0 with only the new one. If no receiver was passed, nothing is sent.
     */
    private fun sendResult() {
        val watermark = Watermark(
            mode, WatermarkOptions.positions[positionIndex],
            WatermarkOptions.sizes[sizeIndex], editBox.text.toString(), getImageUrl(), colors[colorIndex]
        )
        originWatermark ?.let {
            this.callback?.send(1, bundleOf(WatermarkOptions.KEY_WATERMARK to watermark,
                WatermarkOptions.KEY_ORIGIN_WATERMARK to this.originWatermark))
        } ?: let {
            this.callback?.send(0, bundleOf(WatermarkOptions.KEY_WATERMARK to watermark))
        }
    }

    /**
     * Only QR mode carries an image, which is the bundled asset URL; text watermarks get null.
     */
    private fun getImageUrl() : String? {
        return if(mode == WatermarkOptions.MODE_QR_CODE) {
            Uri.parse(WatermarkOptions.URL_DEFAULT_WATERMARK_QR_CODE).toString()
        } else
            null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(watermarkLayoutId)
        // The mode from the intent is provisional: if an existing watermark is passed, its type
        // replaces it below.
        this.mode = intent?.getIntExtra("KEY_MODE", WatermarkOptions.MODE_NATIVE_TEXT) ?: WatermarkOptions.MODE_NATIVE_TEXT
        this.callback = intent.getParcelableExtra<ResultReceiver>("native_callback")
        this.watermarks = intent.getSerializableExtra("watermarks") as List<Watermark>?
        this.backImageUrl = intent.getStringExtra("back_image_url") ?: ""
        this.originWatermark = (intent.getSerializableExtra(WatermarkOptions.KEY_WATERMARK) as Watermark?)?.also {
            this.mode = it.type
        }

        // Renders the background image together with the watermarks already on it, and puts the
        // bitmap into the preview view when generation completes.
        WatermarkGenerator.create2(this).setOriginImages(listOf(backImageUrl)).setWatermarks(this.watermarks)
        .generateAsync {
            findViewById<ImageView>(R.id.watermark_preview).setImageBitmap(it)
        }

        editBox = findViewById(R.id.edit_box)
        editBox.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                return
            }

            override fun afterTextChanged(s: Editable?) {
                // Cuts the text to MAX_WORDS characters, e.g. pasting 25 keeps the first 20 with
                // the cursor at the end. The setText call re-enters this watcher, but the length
                // is then at the limit, so it does not loop.
                if ((s?.length ?: 0) > WatermarkOptions.MAX_WORDS) {
                    editBox.setText(s?.subSequence(0, WatermarkOptions.MAX_WORDS).toString())
                    editBox.setSelection(WatermarkOptions.MAX_WORDS)
                    ToastUtils.showToastMessage("最多输入${WatermarkOptions.MAX_WORDS}字")
                }
            }
        });
        // QR mode shows fixed text the user cannot edit, and hides the size controls with the size
        // pinned to index 0.
        if (this.mode == WatermarkOptions.MODE_QR_CODE) {
            this.editBox.setText(R.string.qr_watermark_text)
            this.editBox.isFocusable = false
            this.editBox.isFocusableInTouchMode = false
            this.editBox.isClickable = false
            findViewById<View>(R.id.text_size_layout).visibility = View.GONE
            this.sizeIndex = 0
        } else {
            this.editBox.requestFocus()
        }

        // Runs after the QR defaults so an edited watermark's values win. A color or size not
        // found in the arrays falls back to index 0.
        originWatermark?.let {
            this.positionIndex = WatermarkOptions.positions.indexOf(it.pos)
            this.colorIndex = colors.indexOf(it.color).let { if (it < 0) 0 else it }
            this.sizeIndex = WatermarkOptions.sizes.indexOf(it.size).let { if(it < 0) 0 else it }
            if(mode == WatermarkOptions.MODE_QR_CODE) {
                editBox.setText(R.string.qr_watermark_text)
            } else {
                editBox.setText(it.text)
                editBox.setSelection(it.text?.length?:0)
            }
        }

        colorSelectors = arrayOf (
            findViewById(R.id.color_selector_0),
            findViewById(R.id.color_selector_1),
            findViewById(R.id.color_selector_2),
            findViewById(R.id.color_selector_3),
            findViewById(R.id.color_selector_4),
            findViewById(R.id.color_selector_5),
            findViewById(R.id.color_selector_6)
        )

        // Only the swatch at index 1 gets true as applyColor's second argument.
        colorSelectors.forEachIndexed { idx, it ->
            it.applyColor(Color.parseColor(colors[idx]), idx == 1)
            it.setOnClickListener { view: View ->
                selectColor(idx)
            }
        }

        // Applies the color restored above, or the default 0, to the swatches and the text box.
        selectColor(colorIndex)

        sizeIndicator = findViewById(R.id.size_seek_bar)
        sizeIndicator.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Snap the progress to the nearest of the size steps, 25 apart
                if (sizeIndex != (progress + 12) / 25) {
                    selectTextSize((progress + 12) / 25)
                }
                // Snaps the thumb back onto the step. If this re-enters the listener,
                // (sizeIndex*25+12)/25 equals sizeIndex, so the size does not change again.
                sizeIndicator!!.setProgress(sizeIndex * 25)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                return
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                return
            }
        })

        // Applies the initial or restored size to the text box.
        selectTextSize(sizeIndex)

        positionSelectors = arrayOf(
            findViewById(R.id.position_0),
            findViewById(R.id.position_1),
            findViewById(R.id.position_2),
            findViewById(R.id.position_3),
            findViewById(R.id.position_4)
        )

        positionSelectors.forEachIndexed { idx, it ->
            it.setOnClickListener {
                selectPosition(idx)
            }
        }

        selectPosition(positionIndex)

        findViewById<View>(R.id.back_btn).setOnClickListener {
            finish()
        }

        // Blank text is rejected. If another watermark already sits at the chosen position, the
        // user must confirm replacing it. Keeping the edited watermark's own original position
        // does not count as a conflict.
        findViewById<View>(R.id.confirm_btn).setOnClickListener {
            val text = editBox.text.toString()
            if (text.isNullOrBlank()) {
                ToastUtils.showToastMessage("请输入文字内容")
            } else if (watermarks?.map { it.pos }?.contains(WatermarkOptions.positions[positionIndex]) == true &&
                        (originWatermark == null || originWatermark?.pos != WatermarkOptions.positions[positionIndex])) {
                val kttDialog = KttDialog(this@TextWatermarkActivity)
                kttDialog.setTitleText("${WatermarkOptions.positionNames[positionIndex]}位置已被其他水印占用，确认替换水印？")
                kttDialog.setPositiveButton("替换") {
                    kttDialog.dismiss()
                    sendResult()
                    finish()
                }
                kttDialog.setNegativeButton("再想想") {
                    kttDialog.dismiss()
                }
                kttDialog.show()
            } else {
                sendResult()
                finish()
            }
        }
    }

    override fun onPause() {
        // Hides the soft keyboard opened by requestFocus in onCreate before the activity leaves
        // the foreground.
        val inputMethodManager: InputMethodManager = SensitiveApiGuard.getSystemServiceByName(this, "input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editBox.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        PageReporter.onPageResume(javaClass.name)
    }
}
