/*
 * Shows the transfer records for one fan, identified by the fans_uin argument, in a list with
 * pull-to-refresh and an empty-state view. onCreateViewOriginal inflates the layout and creates
 * the adapter. It also registers observers on the shared PersonalViewModel's moment list and
 * loading state, then issues the first query. When loading ends, the observers finish the refresh
 * and clear the adapter's loading-more flag. When the list updates, they toggle the empty view and
 * replace the adapter's rows. A result receiver tied to the view lifecycle re-queries the list
 * when the adapter reports result code 9.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.refresh.KttSmartRefreshLayout
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.router.annotation.Route

@Route("transfer_record")
class TransferRecordFragment : BaseFragment() {

    private lateinit var contentView: View

    private lateinit var swipeRefreshLayout: KttSmartRefreshLayout

    private lateinit var emptyView: View


    private lateinit var recordAdapter: TransferRecordAdapter

    private val viewModel by viewModels<PersonalViewModel>()

    /**
     * Stays empty when the argument is missing, and that empty value is still sent in every query.
     */
    lateinit var fansUin: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentViewDecorator.createDecoratedView(this, inflater, container, savedInstanceState)
    }


    fun onCreateViewOriginal(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_transfer_record_all, container, false)
        fansUin = arguments?.getString("fans_uin", "") ?: ""

        swipeRefreshLayout = contentView.findViewById(R.id.transfer_record_swipe)
        // The layout handles only pull-to-refresh. Paging is left to the adapter, which gets a
        // preload offset of 10 below.
        swipeRefreshLayout.setEnableLoadMore(false)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // LifecycleReceiver is tied to the view lifecycle. Any result code other than 9 is
        // ignored.
        val resultReceiver = WeakMainResultReceiver(object :
            LifecycleReceiver(viewLifecycleOwner.lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode == 9) {
                    viewModel.queryTransferMoments(fansUin)
                }
            }
        })
        recordAdapter = TransferRecordAdapter(requireContext(), viewModel, resultReceiver).apply {
            setPreloadOffset(10)
        }
        recyclerView.adapter = recordAdapter
        recyclerView.addOnScrollListener(RecordScrollListener())

        // A second observer on the same LiveData in subscribe() finishes the refresh. Both act
        // only when loading turns false.
        viewModel.getMomentLoading().observe(viewLifecycleOwner) { loading ->
            if (!loading) {
                recordAdapter.setLoadingMore(false)
            }
        }

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshTransferMoments(fansUin)
        }

        // Both emptyView and recordAdapter must be assigned before subscribe(), because its list
        // observer uses both.
        emptyView = contentView.findViewById(R.id.empty_layout)

        subscribe()

        // The first query is issued after the observers are attached, so its results go through
        // them.
        viewModel.queryTransferMoments(fansUin)


        return contentView
    }


    private fun subscribe() {
        // A null or empty list shows the empty view. The list, which may be null, is passed on to
        // the adapter either way.
        viewModel.getMomentList().observe(viewLifecycleOwner) { recordList ->
            if (recordList != null && recordList.size != 0) {
                emptyView.visibility = View.GONE
            } else {
                emptyView.visibility = View.VISIBLE
            }

            recordAdapter.replaceMoments(recordList)
        }

        viewModel.getMomentLoading().observe(viewLifecycleOwner) { loading ->
            if (!loading) {
                swipeRefreshLayout.finishRefresh()
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // If the fragment has no context, the title is null.
        val title = context?.resources?.getString(R.string.transfer_record_title)
        toolbar.setToolbarBackgroundColor(R.color.color_ffffff).setTitle(title).setTitleVisible(true)
    }

    inner class RecordScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Every scroll-state change, whether idle, dragging or settling, is passed to the
            // adapter unchanged.
            recordAdapter.setHasMore(newState)
        }

    }

}
