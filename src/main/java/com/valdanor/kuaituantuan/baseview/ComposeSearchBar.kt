/*
 * Search bar that swaps between a tappable guide row and an input row and reports the typed text
 * to a SearchListener. Construction inflates the layout, reads the guide and hint strings from XML
 * attributes, looks up the child views and then wires their listeners in bindViews, so every
 * lateinit view is set before any listener can run. Tapping the guide shows the input and raises
 * the keyboard. Clearing, tapping done or pressing enter each call performSearch with the current
 * text.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.utils.KeyboardUtils2

class ComposeSearchBar : FrameLayout {
    private var searchGuideText: String = ""
    private var hintText: String = ""
    private var searchListener: SearchListener? = null
    private lateinit var mSearchGuideTv: TextView
    private lateinit var mSearchGuideLayout: View
    private lateinit var mSearchDoneTv: TextView
    private lateinit var mSearchInputEt: EditText
    private lateinit var mSearchInputLayout: View
    private lateinit var mSearchClearIv: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun clearInputFocus() {
        mSearchInputEt.clearFocus()
        KeyboardUtils2.hideSoftInput(mSearchInputEt)
    }

    private fun requestInputFocus() {
        mSearchInputEt.requestFocus()
        KeyboardUtils2.showSoftInputDelayed(mSearchInputEt, 100)
    }

    private fun init(
        context: Context, attributeSet: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0,
        @StyleRes defStyleRes: Int = 0
    ) {
        LayoutInflater.from(context).inflate(LayoutRes2.compose_search_bar, this)
        val ta = context.obtainStyledAttributes(attributeSet, StyleableRes.ComposeSearchBar)
        // Falls back to the shared search string when the attribute is unset, while the hint falls
        // back to an empty string instead.
        searchGuideText = ta.getString(StyleableRes.ComposeSearchBar_searchGuide)
            ?: ResourceUtils.getString(StringRes2.search)
        hintText = ta.getString(StyleableRes.ComposeSearchBar_searchHint).orEmpty()
        // The typed array is recycled only after both strings are read and must not be touched
        // afterwards.
        ta.recycle()
        mSearchGuideTv = findViewById(IdRes2.tv_search_guide)
        mSearchGuideLayout = findViewById(IdRes2.ll_search_guide)
        mSearchDoneTv = findViewById(IdRes2.tv_search_done)
        mSearchInputEt = findViewById(IdRes2.et_search_input)
        mSearchInputLayout = findViewById(IdRes2.ll_search_input)
        mSearchClearIv = findViewById(IdRes2.iv_search_clear)
        bindViews()
    }

    private fun performSearch() {
        val searchText = mSearchInputEt.text.toString()
        Log.i(TAG, "onSearchAction, searchText:$searchText")
        searchListener?.onSearch(searchText)
    }

    private fun bindViews() {
        mSearchGuideTv.text = searchGuideText
        mSearchInputEt.hint = hintText
        mSearchGuideLayout.setOnClickListener {
            mSearchGuideLayout.gone()
            mSearchInputLayout.visible()
            requestInputFocus()
        }
        // Clearing empties the text, returns to the guide row and still performs a search, so the
        // listener receives an empty keyword.
        mSearchClearIv.setOnClickListener {
            mSearchInputEt.setText(null)
            mSearchGuideLayout.visible()
            mSearchInputLayout.gone()
            clearInputFocus()
            performSearch()
        }
        mSearchDoneTv.setOnClickListener {
            clearInputFocus()
            performSearch()
        }
        // An editor action that arrives without a KeyEvent is left unhandled and runs no search.
        // For the enter key, the down event calls performSearch and the up event is only consumed,
        // so one press searches once. Other keys return false.
        mSearchInputEt.setOnEditorActionListener { v, actionId, event ->
            if (event == null) {
                return@setOnEditorActionListener false
            }
            var handled = false
            if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                handled = true
            }
            if (handled) {
                if (event.action == KeyEvent.ACTION_UP) {
                    return@setOnEditorActionListener handled
                }
                performSearch()
            }
            handled
        }
        mSearchInputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The clear button shows only when the text has non-whitespace characters; for
                // example, "  " trims to empty, so it stays GONE.
                val visibility = if (TextUtils.isEmpty(p0.toString().trim())) View.GONE else View.VISIBLE
                // Visibility is assigned only when it differs from the current value.
                if (mSearchClearIv.visibility != visibility) {
                    mSearchClearIv.visibility = visibility
                }
            }
        })
    }

    fun setSearchListener(listener: SearchListener) {
        searchListener = listener
    }

    interface SearchListener {
        fun onSearch(keyword: String)
    }

    companion object {
        private const val TAG = "ComposeSearchBar"
    }

}
