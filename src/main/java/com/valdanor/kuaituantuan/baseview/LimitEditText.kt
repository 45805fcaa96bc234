/*
 * Wraps an EditText and two labels that show the current length and the maximum length, configured
 * from the LimitEditText attributes. The init block reads maxLines, maxLength and textHint
 * (defaults 5, 15 and empty) and looks up the three views. It then calls updateViews, which
 * applies the content and limits and adds a text watcher that keeps the current-length label equal
 * to the text length. setContent writes through to the views, while assigning contentText directly
 * only changes the field.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.widget.InputFilterUtils

/**
 * 带字数统计的输入框, 使用方式同EditText
 */
class LimitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LimitEditText"
    }

    private lateinit var mInputEt: EditText

    private lateinit var mCurrentLengthTv: TextView

    private lateinit var mMaxLengthTv: TextView

    var contentText: String = ""

    private var maxLines: Int = 5

    private var maxLength: Int = 15

    private var hint: String = ""

    val inputEditText: EditText
        get() = mInputEt

    init {
        initAttributes(context, attrs, defStyleAttr, 0)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        LayoutInflater.from(context).inflate(R.layout.layout_limit_edit_text, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText)
        maxLines = typedArray.getInt(R.styleable.LimitEditText_maxLines, 5)
        maxLength = typedArray.getInt(R.styleable.LimitEditText_maxLength, 15)
        hint = typedArray.getString(R.styleable.LimitEditText_textHint) ?: ""
        typedArray.recycle()

        mCurrentLengthTv = findViewById(R.id.tv_current_length)
        mMaxLengthTv = findViewById(R.id.tv_max_length)
        mInputEt = findViewById(R.id.et_content)
        mInputEt.hint = hint

        Log.i(TAG, "maxLines:$maxLines, maxLength:$maxLength")

        updateViews()
    }

    /**
     * This must run after the three lateinit views are assigned, because it writes to all of them.
     * Each call adds another text watcher.
     */
    private fun updateViews() {
        mInputEt.setText(contentText)
        mCurrentLengthTv.text = contentText.length.toString()
        mMaxLengthTv.text = ResourceUtils.getString(R.string.limit_edit_text_max_length, maxLength)
        mInputEt.maxLines = maxLines

        mInputEt.filters = InputFilterUtils.createMaxLengthFilters(maxLength)

        // afterTextChanged reads the final text, so typing "abc" sets the current-length label to
        // 3.
        mInputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                mCurrentLengthTv.text = text.length.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * setText also fires the watcher, which sets the same length label a second time.
     */
    fun setContent(content: String) {
        contentText = content
        mInputEt.setText(contentText)
        mCurrentLengthTv.text = contentText.length.toString()
    }

    /**
     * This reads the live EditText text, which differs from contentText once the user types,
     * because contentText changes only through setContent or direct assignment.
     */
    fun getInputText(): String = mInputEt.text.toString()


}
