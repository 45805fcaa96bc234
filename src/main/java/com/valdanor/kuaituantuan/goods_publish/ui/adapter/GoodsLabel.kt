/*
 * Runs the label section of a goods publish form. Chosen labels appear as removable chips in a
 * flexbox, and an inline search filters every known label by substring. A "use last" button
 * restores the labels stored in the scene store under bizId, and another button opens a separate
 * choice page whose result comes back as a MessageCenter message. findViews must run before init,
 * because init uses the views, context and receiver that findViews assigns. selectedItems backs
 * both the chips and toLabelList, while allLabels, labelNameMap and lastUsedLabels are filled by
 * the observers that init starts.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import scene.store.SceneStore
import com.google.android.flexbox.FlexboxLayout
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.HighlightSpan
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.kuaituantuan.goods_publish.viewModel.PublishDataViewModel
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.router.Router
import me.ele.lancet.base.annotations.Inject
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

class GoodsLabel(view: View) {

    private lateinit var labelListView: FlexboxLayout
    private lateinit var searchResultView: FlexboxLayout
    private lateinit var searchLabelTv: TextView
    private lateinit var selectExistLabelTv: TextView
    private lateinit var useLastLabelTv: TextView
    private lateinit var searchLabelDoneTv: TextView
    private lateinit var searchLabelEt: EditText
    private lateinit var searchOpLayout: LinearLayout
    private lateinit var searchResultFrame: FrameLayout

    private lateinit var labelChangeReceiver: MessageReceiver
    /**
     * Keeps the receiver from being registered twice when the choice page is opened repeatedly; it
     * is reset on ON_DESTROY so a later click registers again.
     */
    private var labelChangeRegistered = false

    /**
     * Chips in the order they were added; addLabel keeps names unique, and toLabelList reads from
     * this list.
     */
    private val selectedItems: MutableList<SpannableOption> = mutableListOf()
    private val allLabels: MutableList<Label> = mutableListOf()
    /**
     * Maps a label name to a label from allLabels; a later label with the same name overwrites an
     * earlier one, and entries are never cleared.
     */
    private val labelNameMap: MutableMap<String, Label> = mutableMapOf()
    /**
     * Labels restored from the scene store; cleared once "use last" is clicked so that the button
     * hides.
     */
    private val lastUsedLabels: MutableList<Label> = mutableListOf()

    private lateinit var context: Context
    private lateinit var viewModel: PublishDataViewModel
    private lateinit var fragment: BaseFragment

    /**
     * Set to 25 in findViews; a typed label with 26 or more characters is rejected by the done
     * button.
     */
    private var maxLabelLength: Int = 0

    private var bizId = 0

    @Inject
    lateinit var mKttCloudStorageApi: SceneStore

    init {
        GoodsLabelBinder.inject(this, view)
    }

    /**
     * Binds every view, sets the length limit and bizId, and builds the receiver;
     * registerLabelChangeReceiver and init both depend on what is set here.
     */
    fun findViews(view: View) {
        with(view) {
            maxLabelLength = 25
            bizId = 1002

            labelListView = findViewById(R.id.goods_submit_label_list)
            searchResultView = findViewById(R.id.goods_submit_label_search_result)
            selectExistLabelTv = findViewById(R.id.tv_select_exist_label)
            searchLabelTv = findViewById(R.id.tv_search_label)
            useLastLabelTv = findViewById(R.id.tv_use_last_label)
            searchLabelDoneTv = findViewById(R.id.tv_search_label_done)
            searchLabelEt = findViewById(R.id.et_search_label)
            searchOpLayout = findViewById(R.id.ll_label_search_op)
            searchResultFrame = findViewById(R.id.fl_search_result)

            // Used later to inflate item views and to start the route to the choice page.
            this@GoodsLabel.context = labelListView.context

            // Receives the labels picked on the label choice page
            labelChangeReceiver = MessageReceiver { message ->
                if ("ON_LABEL_CHANGE" == message.name) {
                    // Only ON_LABEL_CHANGE messages that carry a choiseLabelList array are
                    // handled; non-object entries are skipped, and a missing labelName becomes an
                    // empty string.
                    message.payload?.let { payload ->
                        payload.optJSONArray("choiseLabelList")?.let { array ->
                            val items = mutableListOf<Label>()

                            for (i in 0 until array.length()) {
                                array.optJSONObject(i)?.let { item ->
                                    val id = item.optString("labelId")
                                    val name = item.optString("labelName", "")
                                    items.add(Label(id, name))
                                }
                            }

                            // Replaces the view model's label list with the page's result;
                            // selectedItems and the chips are not touched here.
                            viewModel.labelList.value = items
                        }
                    }
                }
            }
        }
    }

    /**
     * Ties the registration to the fragment's lifecycle, so init must have set fragment first; on
     * ON_DESTROY the observer removes itself and the receiver is unregistered.
     */
    private fun registerLabelChangeReceiver() {
        if (labelChangeRegistered) return
        labelChangeRegistered = true
        MessageCenter.getInstance().register(labelChangeReceiver, "ON_LABEL_CHANGE")
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    MessageCenter.getInstance().unregister(labelChangeReceiver)
                    labelChangeRegistered = false
                }
            }
        })
    }

    /**
     * Clears the chips and search results, wires every listener, requests all labels and starts
     * observing the stored last-used labels.
     */
    fun init(viewModel: PublishDataViewModel, fragment: BaseFragment) {
        Log.i(TAG, "init, viewModel:%s", viewModel.toString())
        this.viewModel = viewModel
        this.fragment = fragment

        labelListView.isVisible = true
        labelListView.removeAllViews()
        selectedItems.clear()

        searchResultView.removeAllViews()
        searchResultFrame.isVisible = false
        useLastLabelTv.isVisible = false

        // Sends the current selection as a URL-encoded JSON array; for example, one chip "Fruit"
        // with id "7" becomes [{"labelName":"Fruit","labelId":"7"}]. putOpt leaves out null
        // fields.
        selectExistLabelTv.setOnClickListener {
            val choices = JSONArray()

            selectedItems.forEach {
                choices.put(
                    JSONObject()
                        .putOpt("labelName", it.name)
                        .putOpt("labelId", it.id)
                )
            }

            Router.build(
                "/wsa_label_choise.html?choises=" + URLEncoder.encode(
                    choices.toString(), "UTF-8"
                )
            )
                .go(context)
            registerLabelChangeReceiver()
        }
        searchLabelTv.isVisible = true
        // Adds each stored label through addLabel, so names already shown are skipped, then
        // empties the list so the button hides.
        useLastLabelTv.setOnClickListener {
            Log.i(TAG, "useLastItemTv, clicked")
            lastUsedLabels.forEach {
                addLabel(SpannableOption(it.labelName, it.labelId, null))
            }
            lastUsedLabels.clear()
            updateUseLastVisibility()
        }
        // Switches to search mode; clearing the text fires afterTextChanged with empty text, which
        // hides any old results before the keyboard opens.
        searchLabelTv.setOnClickListener {
            searchLabelTv.isVisible = false
            useLastLabelTv.isVisible = false
            searchOpLayout.isVisible = true
            searchLabelEt.setText("")
            searchLabelEt.requestFocus()
            searchLabelEt.performClick()
            searchLabelEt.performContextClick()
            searchLabelEt.isCursorVisible = true
            fragment.showKeyboard(searchLabelEt)
        }
        // With empty text this only closes search mode; text over maxLabelLength shows a toast and
        // returns with the search row still open; any other text becomes a chip with an empty id.
        searchLabelDoneTv.setOnClickListener {
            val text = searchLabelEt.text.toString()
            if (!text.isEmpty()) {
                if (text.length > maxLabelLength) {
                    ToastUtils.showToastMessage(
                        ResourceUtils.getString(
                            R.string.label_length_exceeded,
                            maxLabelLength
                        )
                    )
                    return@setOnClickListener
                }

                addLabel(SpannableOption(text, "", null))
            }
            searchOpLayout.isVisible = false
            updateUseLastVisibility()
            searchLabelTv.isVisible = true

            searchResultView.removeAllViews()
            searchResultView.isVisible = false
            searchResultFrame.isVisible = false
            searchLabelEt.clearFocus()
            fragment.hideKeyboard(searchLabelEt)
        }
        searchLabelEt.addTextChangedListener(
            object : TextWatcher {
                // Each edit runs a fresh search over allLabels; empty text, or no match, hides the
                // result frame.
                override fun afterTextChanged(s: Editable?) {
                    val text = searchLabelEt.text.toString()
                    Log.i(TAG, "searchItemEt, afterTextChanged, text:%s", text)
                    if (text.isEmpty()) {
                        searchResultFrame.isVisible = false
                        return
                    }

                    val items = searchLabels(text)

                    if (items.isEmpty()) {
                        searchResultFrame.isVisible = false
                    } else {
                        searchResultFrame.isVisible = true
                        searchResultView.isVisible = true
                        showSearchResults(items)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            }
        )

        viewModel.getAllLabels()
        // Runs on every emission; allLabels is replaced, while labelNameMap is only added to, so
        // names from earlier emissions stay. observeSceneFlow(bizId) is called only after the map
        // has been filled.
        viewModel.allLabelList.observe(fragment) { items ->
            allLabels.clear()
            allLabels.addAll(items)
            Log.i(TAG, "init, allLabels.size:${allLabels.size}")
            allLabels.forEach { label ->
                labelNameMap[label.labelName] = label
            }

            mKttCloudStorageApi.observeSceneFlow(bizId)
        }

        // Parses the stored content as a JSON list of Label; empty or null content leaves the list
        // empty. Each stored label whose name appears in labelNameMap takes the current id, and
        // others keep their stored id.
        mKttCloudStorageApi.observeSceneString(bizId).observe(fragment) { content ->
            lastUsedLabels.clear()
            if (!content.isNullOrEmpty()) {
                lastUsedLabels.addAll(
                    JsonUtils2.fromJson2List(
                        content,
                        Label::class.java
                    )
                )
            }
            Log.i(TAG, "init, lastUsedLabels.size:${lastUsedLabels.size}")
            lastUsedLabels.forEach { label ->
                labelNameMap[label.labelName]?.let {
                    label.labelId = it.labelId
                }
            }

            updateUseLastVisibility()
        }
    }

    private fun updateUseLastVisibility() {
        if (lastUsedLabels.size == 0) {
            useLastLabelTv.isVisible = false
        } else {
            useLastLabelTv.isVisible = true
        }
    }

    /**
     * Matching is a case-sensitive substring search that highlights only the first occurrence; for
     * example, the query "ap" in "grape" gives index 2 and a span over [2, 4). It returns an empty
     * list until the labels have loaded.
     */
    private fun searchLabels(text: String): MutableList<SpannableOption> {
        val result = mutableListOf<SpannableOption>()
        if (allLabels.isEmpty()) {
            return result
        }

        allLabels.forEach { label ->
            val index = label.labelName.indexOf(text)
            if (index >= 0) {
                val highlight = SpannableString(label.labelName)
                val color = ResourceUtils.getColor(R.color.label_search_highlight)
                highlight.setSpan(
                    HighlightSpan(
                        color,
                        null
                    ),
                    index,
                    index + text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                result.add(SpannableOption(label.labelName, label.labelId, highlight))
            }
        }

        return result
    }

    /**
     * Replaces all result views, so results from the previous query never remain.
     */
    fun showSearchResults(list: MutableList<SpannableOption>) {
        searchResultView.removeAllViews()

        list.forEach {
            searchResultView.addView(
                createSearchItemView(it)
            )
        }
    }

    /**
     * The delete icon passes this exact root to removeLabel, so only this chip is taken out of the
     * flexbox.
     */
    private fun createSelectedItemView(item: SpannableOption): View {
        val root = LayoutInflater.from(context).inflate(
            R.layout.goods_label_item,
            labelListView,
            false
        )
        val labelTv = root.findViewById<TextView>(R.id.tv_label_name)
        val closeIv = root.findViewById<ImageView>(R.id.iv_label_delete)
        labelTv.text = item.name
        labelTv.setTextColor(ResourceUtils.getColor(R.color.label_selected_text))
        closeIv.setOnClickListener {
            removeLabel(item, root)
        }
        root.setBackgroundResource(R.drawable.bg_label_selected_item)
        return root
    }

    /**
     * The delete icon is hidden and the highlighted text is shown when there is one; a tap adds
     * the label but leaves search mode open.
     */
    private fun createSearchItemView(item: SpannableOption): View {
        val root = LayoutInflater.from(context).inflate(
            R.layout.goods_label_item,
            searchResultView,
            false
        )
        val labelTv = root.findViewById<TextView>(R.id.tv_label_name)
        root.findViewById<ImageView>(R.id.iv_label_delete).isVisible = false
        labelTv.text = item.highlight ?: item.name
        root.setBackgroundResource(R.drawable.bg_label_search_item)
        root.setOnClickListener {
            Log.i(TAG, "createSearchItemView, setOnClickListener, labelItem:%s", item)
            addLabel(item)
        }
        return root
    }

    /**
     * Labels are compared by name only, ignoring id; if a chip with that name exists, the new
     * option is dropped, so a typed "Fruit" blocks a later search result "Fruit".
     */
    fun addLabel(inputData: SpannableOption) {
        if (!selectedItems.any {
                if (TextUtils.equals(
                        it.name, inputData.name
                    )
                ) {
                    Log.i(TAG, "addLabel, has the same label:$inputData")
                    return@any true
                }
                return@any false
            }
        ) {
            selectedItems.add(inputData)
            labelListView.addView(createSelectedItemView(inputData))
        }
    }

    /**
     * Removes the chip and then the first view-model label whose id equals the chip's id. That
     * list is changed in place rather than reassigned, so no new value is set on labelList.
     */
    private fun removeLabel(item: SpannableOption, view: View) {
        selectedItems.remove(item)
        labelListView.removeView(view)

        viewModel.labelList.value?.let {
            for (label in it) {
                if (label.labelId == item.id) {
                    (it as ArrayList<Label>).remove(label)
                    break
                }
            }
        }
    }

    companion object {
        private const val TAG = "GoodsLabel"
    }

    /**
     * Builds a new Label from each chip in display order; typed labels carry an empty id.
     */
    fun toLabelList(): MutableList<Label> {
        val result = mutableListOf<Label>()

        selectedItems.forEach {
            result.add(Label(it.id, it.name))
        }

        return result
    }

}
