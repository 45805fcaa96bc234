/*
 * Lets the user pick labels for an album and hands the choice back to whoever opened the page.
 * Arguments supply the album uin, the already chosen label ids and a ResultReceiver. Categories
 * come from the activity-shared PersonalViewModel into CategoryTagAdapter, and the adapter's
 * callbacks keep the confirm button's count current. Confirming sends the chosen labels through
 * the receiver with code 5 and finishes the activity, and reaching the bottom of the list asks the
 * view model for labels again.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.annotation.Route

/**
 * 选择标签页
 */
@Route("choose_label_page")
class PersonalChooseLabelFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment shares the label list and its LiveData with other
     * screens of the same activity.
     */
    private val viewModel by activityViewModels<PersonalViewModel>()
    private lateinit var labelsId: MutableList<String>
    private var callback: ResultReceiver? = null
    /**
     * Set in onCreateViewTwin before the scroll listener is attached, because the listener reads
     * it for every refetch.
     */
    private lateinit var personalCurUin: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return PersonalChooseLabelFragmentHelper.createChooseLabelView(this, inflater, container, savedInstanceState)
    }


    fun onCreateViewTwin(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_choose_label, container, false)
        // A missing argument bundle or key gives an empty uin.
        personalCurUin = arguments?.getString("ALBUM_UIN", "") ?: ""
        // Without preselected labels this is an empty list, so the button starts at 0.
        labelsId = (arguments?.getStringArrayList("CHOSEN_LABELS") ?: mutableListOf())
        PLog.i(TAG, "labelsId : $labelsId")
        callback = arguments?.getParcelable("ALBUM_CALLBACK")
        val confirmButton = root.findViewById<TextView>(R.id.confirmContainer)
        // With three preselected ids, the string is formatted with 3.
        confirmButton.text = String.format(requireContext().getString(R.string.confirm_choose_label), labelsId.size)
        val rvCategories =
            root.findViewById<RecyclerView>(R.id.rv_categories)
        rvCategories.setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
        val categoryTagAdapter = CategoryTagAdapter(
            requireContext()
        ) { code, data ->
            // 7: the number of chosen labels has changed
            if (code == 7 && data != null) {
                val chosenLabelsNumber = data.getInt("CHOSEN_LABELS_NUM")
                confirmButton.text = String.format(requireContext().getString(R.string.confirm_choose_label), chosenLabelsNumber)
            }
        }
        categoryTagAdapter.setChosenLabelIds(labelsId)
        rvCategories.setAdapter(categoryTagAdapter)
        rvCategories.addOnScrollListener(LabelScrollListener(this))
        root.findViewById<TextView>(R.id.btnClear).setOnClickListener {
            categoryTagAdapter.clearChosenLabels()
            // The count is reset to 0 here rather than through the adapter callback.
            confirmButton.text = String.format(requireContext().getString(R.string.confirm_choose_label), 0)
        }
        confirmButton.setOnClickListener {
            // With no receiver nothing is sent, but the activity still finishes.
            callback?.send(
                5,
                bundleOf("CHOSEN_LABELS" to categoryTagAdapter.getChosenLabels())
            )
            requireActivity().finish()
        }
        // Tied to the view lifecycle so updates stop once the view is destroyed; each emission
        // replaces the adapter's categories.
        viewModel.getLabelList().observe(viewLifecycleOwner) {
            categoryTagAdapter.setCategories(it)
        }
        // Requested after the observer is attached so the result reaches the adapter.
        viewModel.getLabels(personalCurUin)
        return root
    }

    class LabelScrollListener(private val fragment: PersonalChooseLabelFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Direction 1 means downward, so this is true only at the bottom; each idle stop
                // there issues another request.
                if (!recyclerView.canScrollVertically(1)) {
                    fragment.viewModel.getLabels(fragment.personalCurUin)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the toolbar is restored each time the page becomes visible.
        toolbar.setLeftIcon(androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.back_icon)).setLeftVisible(true)
            .setTitle(requireContext().getString(R.string.choose_page_title))
    }

    companion object {
        private const val TAG = "PersonalChooseLabelFragment"
    }
}
