/*
 * Lets the user edit a remark of up to 500 characters and choose who can see it, then returns both
 * to the caller through a ResultReceiver. The initial text, the visibility and the receiver come
 * from the fragment arguments. Done sends the text and visibility back with code 1 and finishes
 * the activity, while Cancel finishes without sending. Choosing visibility opens a routed page and
 * waits for an ON_VISIBLE_GROUP_CHANGE message, which VisibleGroupChangeReceiver turns into a new
 * VisibleGroup.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.goods_publish.ColorRes2
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import com.valdanor.kuaituantuan.goods_publish.bean.VisibilityForH5
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

@Route("remark_edit")
class RemarkEditFragment : BaseFragment() {
    /**
     * Both labels are assigned in createFragmentView. setVisibilityText reads them, so it must not
     * run before the view is built.
     */
    private lateinit var visibilityTitle: TextView
    private lateinit var visibilityText: TextView
    /**
     * Starts as visibleType 1. It is the value Done sends unless the arguments or a visibility
     * message replace it.
     */
    private var visibility: VisibleGroup = VisibleGroup(visibleType = 1)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return RemarkEditViewHelper.createView(this, inflater, container, savedInstanceState)
    }

    fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each argument is optional. Without a callback, Done closes without reporting. Without
        // content or visibility, the input stays empty and the default visibility stays.
        val callback = arguments?.get("callback") as ResultReceiver?
        val content = arguments?.get("REMARK_CONTENT") as String?
        val preVisibility = arguments?.get("REMARK_VISIBILITY") as VisibleGroup?

        val view = inflater.inflate(FenveToLayouts.layoutRemarkEdit, container, false)
        val btnCancel = view.findViewById<TextView>(PublishViewIds.remarkCancel)
        val btnDone = view.findViewById<TextView>(PublishViewIds.remarkDone)
        val etRemark = view.findViewById<EditText>(PublishViewIds.remarkInput)
        val tvLengthLimit = view.findViewById<TextView>(PublishViewIds.remarkLengthLimit)
        val contentVisible = view.findViewById<View>(PublishViewIds.remarkVisibleEntry)
        visibilityTitle = view.findViewById(PublishViewIds.remarkVisibilityTitle)
        visibilityText = view.findViewById(PublishViewIds.remarkVisibilityText)

        val onVisibleGroupChange = VisibleGroupChangeReceiver(this)

        btnCancel.setOnClickListener {
            val inputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                etRemark.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            // Cancel finishes the hosting activity without calling callback, so the caller gets no
            // result.
            requireActivity().finish()
        }

        btnDone.setOnClickListener {
            // Sends result code 1 with the current text and visibility. The bundle keys match the
            // argument keys, so the caller can pass them back in next time.
            callback?.send(
                1,
                bundleOf(
                    "REMARK_CONTENT" to etRemark.text.toString(),
                    "REMARK_VISIBILITY" to visibility,
                )
            )
            val inputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                etRemark.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            requireActivity().finish()
        }

        etRemark.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                val inputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    view.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }

        etRemark.addTextChangedListener(LengthLimitWatcher(etRemark, tvLengthLimit))

        // This runs after the watcher is added, so the counter reflects the prefilled text and
        // over-long content is cut to 500.
        if (content != null) {
            etRemark.setText(content)
        }

        if (preVisibility != null) {
            visibility = preVisibility
            setVisibilityText()
        }

        contentVisible.setOnClickListener {
            // The query is built from preVisibility as passed in the arguments, and type falls
            // back to 1. members is the mapped list's toString; for example, ids 3 and 7 give [3,
            // 7].
            val builder = Uri.parse("wsa_visible_group.html").buildUpon()
            builder.appendQueryParameter(
                "type",
                (preVisibility?.visibleType ?: 1).toString()
            )
            val members = preVisibility?.visibleGroupList?.map {
                it.toLong()
            }
            builder.appendQueryParameter("members", members.toString())
            Router.build(builder.toString()).go(this.context)
            // The receiver is registered after routing and removes itself on the first matching
            // message, so each tap listens for one reply.
            MessageCenter.getInstance().register(
                onVisibleGroupChange,
                "ON_VISIBLE_GROUP_CHANGE"
            )
        }

        return view
    }

    private fun setVisibilityText() {
        // visibleType：0 私密，1 公开，2/3 按所选分组可看/不可看
        visibilityTitle.text = if (visibility.visibleType == 3) {
            "谁不可看"
        } else {
            "谁可以看"
        }
        // For types other than 0 and 1, the label is the group names list with its brackets
        // stripped; for example, [A, B] becomes A, B. A null names list gives no text.
        val text = when (visibility.visibleType) {
            0 -> "私密"
            1 -> "公开"
            else -> visibility.visibleGroupNames?.toString()?.run { substring(1, length - 1) }
        }
        visibilityText.text = text
        // Only types 2 and 3 get their own colors. Types 0 and 1 and any other value use
        // textColorDefault.
        visibilityText.setTextColor(
            ContextCompat.getColor(
                AppContextHolder.getContext(), when (visibility.visibleType) {
                    2 -> ColorRes2.textColorSecond
                    3 -> ColorRes2.textColorThird
                    else -> ColorRes2.textColorDefault
                }
            )
        )
    }

    override fun useToolbar(): Boolean {
        return false
    }

    /**
     * Holds the fragment so it can replace its visibility field and refresh the labels from the
     * message payload.
     */
    private class VisibleGroupChangeReceiver(
        private val remarkFragment: RemarkEditFragment
    ) : MessageReceiver {
        override fun onReceive(message0: Message0) {
            if ("ON_VISIBLE_GROUP_CHANGE" == message0.name) {
                // Unregisters before handling, so later messages with this name are ignored until
                // the entry is tapped again.
                MessageCenter.getInstance().unregister(this)
                val visibleType = message0.payload.getInt("visibleType")
                // For types 2 and above, the payload carries a JSON selectedList that Gson parses
                // into VisibilityForH5 items, whose ids and names fill the new group. Lower types
                // keep only the type.
                if (visibleType >= 2) {
                    val selectedList: List<VisibilityForH5> = Gson().fromJson(
                        message0.payload.getString(
                            "selectedList"
                        ), object : TypeToken<List<VisibilityForH5>>() {}.type
                    )
                    remarkFragment.visibility = VisibleGroup(
                        selectedList.map { it.id },
                        visibleType,
                        selectedList.map { it.name }
                    )
                } else {
                    remarkFragment.visibility = VisibleGroup(visibleType = visibleType)
                }
                remarkFragment.setVisibilityText()
            }
        }
    }

    private class LengthLimitWatcher(
        private val editText: EditText,
        private val countView: TextView
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                countView.text = "0/500"
                return
            }
            if (s.length > 500) {
                ToastUtils.showToastMessage("最多输入500字")
                // delete trims s in place, and setText re-enters afterTextChanged at 500
                // characters. For example, pasting up to 520 removes characters 500 to 519, and
                // the counter ends at 500/500.
                editText.setText(s.delete(500, s.length))
            }
            countView.text = "${s.length}/500"
        }
    }
}
