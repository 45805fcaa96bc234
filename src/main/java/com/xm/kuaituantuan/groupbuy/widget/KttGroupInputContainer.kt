/*
 * A search input row where tapping the container makes the edit field visible, hides the subtitle,
 * and after a post requests focus and opens the keyboard. Focus changes and text changes both feed
 * two helpers. One shows the divider, clear icon and title while the field has focus or text. The
 * other swaps the subtitle in for the field when the field is empty and unfocused. Every search
 * goes through submitSearch, which clears focus before running the listener set with
 * setSearchActionListener; that listener reads the trimmed text through getKeyWord.
 */
package com.xm.kuaituantuan.groupbuy.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.pinduoduo.basekit.util.KeyboardUtils2
import ui.binding.InputRowBinding

class KttGroupInputContainer : FrameLayout, TextWatcher {

    /**
     * Run on every submit; while null, a submit only clears focus.
     */
    private var searchAction: Runnable? = null
    private lateinit var binding: InputRowBinding

    constructor(context: Context) : super(context) {
        initView(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr, 0)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // binding is lateinit, so it must be assigned here before any listener or helper below
        // reads it.
        binding = InputRowBinding.inflate(LayoutInflater.from(context), this)

        setOnClickListener(::onContainerClick)
        binding.input.addTextChangedListener(this)
        binding.input.setOnFocusChangeListener(::onFocusChange)
        binding.input.setOnEditorActionListener(::onEditorAction)

        binding.icon.setOnClickListener(::onClearClick)
        binding.title.setOnClickListener(::onSearchClick)

        // Sets the starting state: with no focus and no text, the icon group is gone and the
        // subtitle shows instead of the field.
        updateHintVisibility()
        updateIconVisibility()
    }

    private fun onContainerClick(v: View) {
        binding.input.isVisible = true
        binding.input.isFocusable = true
        binding.input.isFocusableInTouchMode = true

        binding.subtitle.isGone = true

        // Focus and keyboard are requested on a later message-loop pass, after the field has been
        // made visible and focusable.
        binding.input.post {
            showInputKeyboard()
        }
    }

    private fun showInputKeyboard() {
        binding.input.requestFocus()
        KeyboardUtils2.showKeyboard(binding.input.context, binding.input)
    }

    private fun onFocusChange(v: View, hasFocus: Boolean) {
        // Both helpers read the field's current focus and text, so they refresh whichever view
        // lost or gained focus.
        updateIconVisibility()
        updateHintVisibility()

        if (v !== binding.input) {
            return
        }

        if (!hasFocus) {
            KeyboardUtils2.hideKeyboard(binding.input.context, binding.input)
        }
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only a key event with the Enter keycode counts; an editor action delivered with a null
        // event yields false and starts no search.
        val handled = event?.keyCode == KeyEvent.KEYCODE_ENTER

        if (handled) {
            // Enter arrives as DOWN then UP; the UP is consumed without a second search, so one
            // press submits once.
            if (event?.action == KeyEvent.ACTION_UP) return handled

            submitSearch()
        }

        return handled
    }

    private fun onClearClick(v: View) {
        binding.input.text = null

        // While focused, the icons are already visible; submitSearch then clears focus and
        // onFocusChange refreshes both helpers, so only the unfocused case needs a direct update.
        if (!binding.input.hasFocus()) {
            updateIconVisibility()
            updateHintVisibility()
        }
        // Clearing also searches, and getKeyWord then returns an empty string.
        submitSearch()
    }

    private fun onSearchClick(v: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }

        // Whitespace-only text such as "  " trims to empty and starts no search; Enter and clear
        // do not apply this check.
        if (TextUtils.isEmpty(binding.input.text.toString().trim())) {
            return
        }

        submitSearch()
    }

    fun setSearchActionListener(listener: Runnable?) {
        searchAction = listener
    }

    fun getKeyWord(): String {
        return binding.input.text.toString().trim()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only the icon group is refreshed while typing; the hint state is refreshed on focus changes.
     */
    override fun afterTextChanged(s: Editable?) {
        updateIconVisibility()
    }

    private fun submitSearch() {
        // Clearing focus fires onFocusChange, which hides the keyboard and refreshes visibility,
        // before the listener runs.
        binding.input.clearFocus()
        searchAction?.run()
    }

    private fun updateIconVisibility() {
        if (!binding.input.hasFocus() && TextUtils.isEmpty(binding.input.text)) {
            binding.divider.isGone = true
            binding.icon.isGone = true
            binding.title.isGone = true
        } else {
            binding.divider.isVisible = true
            binding.icon.isVisible = true
            binding.title.isVisible = true
        }
    }

    private fun updateHintVisibility() {
        if (!binding.input.hasFocus() && TextUtils.isEmpty(binding.input.text)) {
            // isInvisible keeps the empty field's space in the layout while the subtitle shows in
            // its place.
            binding.input.isInvisible = true

            binding.subtitle.isVisible = true
        } else {
            binding.input.isVisible = true

            binding.subtitle.isInvisible = true
        }
    }

}
