/*
 * Shows a four-column grid of image URLs taken from the fragment arguments and lets the user
 * select up to 9 of them. Every tap and button press only changes the selection held in viewModel.
 * A single observer then pushes the selection into the adapter, selectedData and the button
 * states. The go button downloads the selected images through viewModel and builds a description
 * from the moments whose images were picked. It then opens the "publish" route with a
 * ShareResultReceiver so the share result comes back here. A second LiveData, isLoading, shows and
 * hides the progress dialog.
 */
package com.valdanor.kuaituantuan.web_ant

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.ProgressDialog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlin.math.min

@Route("ant_helper_select")
class WebAntSelectImgFragment : BaseFragment() {

    private val viewModel = WebAntSelectImgViewModel()
    /**
     * Copy of the latest selection, refilled only by the observer, and read when building the
     * description on the go button.
     */
    private var selectedData: MutableList<String> = mutableListOf()

    /**
     * Lazy, so the context is only requested the first time loading starts, after the fragment is
     * attached.
     */
    private val dialog: ProgressDialog by lazy {
        ProgressDialog(requireContext())
    }

    /**
     * Walks the selected ids in selection order and, for each one, the moments in list order. It
     * collects each non-empty moment text whose images contain that id, skipping texts already
     * collected, so a moment holding several selected images is added once.
     */
    private fun getMomentsDesc(
        moments: List<WebAntWebViewFragment.Moment>,
        selectedImageIds: List<String>,
        title: String?
    ): String {
        val contentList = mutableListOf<String>()

        for (selectedId in selectedImageIds) {
            for (moment in moments) {
                if (moment.images?.contains(selectedId) == true) {
                    val content = moment.text
                    if (content.isNullOrEmpty().not() && content !in contentList) {
                        contentList.add(content!!)
                    }
                }
            }
        }

        // With no matching text the title is used; a null title becomes "", which joinString then
        // filters out, giving an empty result.
        if (contentList.isEmpty()) {
            contentList.add(title ?: "")
        }
        // Indexes count after filtering, so only the first text lacks a leading break: ["a", "b"]
        // gives "a\n\nb\n".
        val joinString: (List<String>) -> String = { list ->
            var result = ""
            list.filter { it.isNotEmpty() }.forEachIndexed { index, value ->
                result += if (index == 0) {
                    "$value\n"
                } else {
                    "\n$value\n"
                }
            }
            result
        }
        val result = joinString(contentList)
        PLog.i("WebAntSelectImgFragment", "result : $result")
        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        toolbar.setTitle(getString(R.string.select_img))
        val view = inflater.inflate(R.layout.web_ant_select_img_fragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val selectViewBtn = view.findViewById<CheckedTextView>(R.id.select_btn)
        val gotoPYQBtn = view.findViewById<View>(R.id.go_edit_btn)
        val textTitleView = view.findViewById<TextView>(R.id.text_title)
        val receiver = arguments?.get("KEY_MOMENT_CALLBACK") as ResultReceiver?

        if (arguments?.getString("title_text").isNullOrEmpty().not()) {
            arguments?.getString("title_text")?.let { title ->
                textTitleView.text = title
                textTitleView.visibility = View.VISIBLE
            }
        }
        val moments = arguments?.getSerializable("moment_list") as List<WebAntWebViewFragment.Moment>

        val layoutManager = GridLayoutManager(context, 4)
        recyclerView.setItemViewCacheSize(8)
        recyclerView.layoutManager = layoutManager

        // A missing "image_list" argument leaves the grid empty rather than failing.
        val dataList = arguments?.getStringArrayList("image_list") ?: emptyList()
        val referer = arguments?.getString("referer")
        // The first argument is the same 9 that the click listener below checks as the selection
        // cap.
        val adapter = SelectImgAdapter(9, dataList, referer)
        recyclerView.setHasFixedSize(true)

        // A tap on a selected item removes it. An unselected item is added only while fewer than 9
        // are selected; otherwise a toast is shown. The adapter's highlight changes only through
        // the observer.
        adapter.setOnItemClickListener {
            if (adapter.selectedItems().contains(it)) {
                viewModel.removeImage(it)
            } else {
                if (adapter.selectedItems().size >= 9) {
                    ToastUtils.show(requireContext(), getString(R.string.max_select_img_toast))
                } else {
                    viewModel.addImages(listOf(it))
                }
            }
        }
        recyclerView.adapter = adapter

        selectViewBtn.setOnClickListener {
            selectViewBtn.toggle()
            if (selectViewBtn.isChecked) {
                // Select-all takes the first items up to 9: with 12 images it takes the first 9,
                // with 5 it takes all 5.
                viewModel.addImages(adapter.items().subList(0, min(adapter.items().size, 9)))
            } else {
                viewModel.clearSelection()
            }
        }

        viewModel.selectedImages().observe(viewLifecycleOwner) { selectedImages ->
            adapter.setSelectedItems(selectedImages)
            selectedData.clear()
            selectedData.addAll(selectedImages)
            // Ties the check state to the selection, overriding the toggle above; for example,
            // select-all on an empty grid ends up unchecked.
            selectViewBtn.isChecked = selectedImages.isNotEmpty()
            selectViewBtn.text = if (selectedImages.isNotEmpty()) {
                getString(R.string.cancel_select)
            } else {
                getString(R.string.select_first_nice)
            }
            gotoPYQBtn.isEnabled = selectedImages.isNotEmpty()
        }

        gotoPYQBtn.setOnClickListener {

            // Launched in the view's lifecycle scope. Cancellation is rethrown so that leaving the
            // view stops the work instead of showing a toast; any other failure becomes an empty
            // list and shows the failure toast.
            viewLifecycleOwner.lifecycleScope.launch {
                val result = try {
                    viewModel.downloadSelectedImages()
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    emptyList<String>()
                }
                // Built from the selected URLs in selectedData, not from the downloaded result.
                val textTitle =
                    getMomentsDesc(moments, selectedData, arguments?.getString("title_text"))
                if (result.isNotEmpty()) {
                    val build = Router.build("publish")
                        .with("IMAGE_LIST", result)
                        .with("TITLE_TEXT", textTitle)
                    // The receiver's Handler is created on the main thread that lifecycleScope
                    // runs on, so onReceiveResult runs there too.
                    build.with("SOURCE_URL", arguments?.getString("source"))
                        .with("KEY_MOMENT_CALLBACK", ShareResultReceiver(this@WebAntSelectImgFragment, Handler()))
                        .go(context)
                } else {
                    ToastUtils.show(
                        requireContext(),
                        "图片下载失败"
                    )
                }
            }
        }

        viewModel.isLoading().observe(viewLifecycleOwner, { loading ->
            if (loading) {
                dialog.show()
            } else {
                dialog.dismiss()
            }
        })
        return view
    }

}
