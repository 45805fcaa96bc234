/*
 * A fragment that shows two vertical lists: a paged, editable list of saved web pages, and a
 * second list that is filled only when a gray item's strategy equals "true". onCreateView gets
 * both view models, attaches LiveData observers to the adapters, wires the row and scroll
 * listeners, and then triggers the first refresh. Add, edit and delete each open a dialog whose
 * confirm button launches a coroutine in the list view model's scope. Each dialog closes only when
 * the call returns without throwing; otherwise a toast is shown. Coming back from the page viewer
 * with request and result code 1 reloads the list.
 */
package com.valdanor.kuaituantuan.web_ant

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.AlertDialogBuilder
import com.valdanor.kuaituantuan.baseview.SwipeItemLayout
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.exception.HttpBusinessException
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.web_ant.move.GrayItemValue
import com.valdanor.kuaituantuan.web_ant.move.MoveListAdapter
import com.valdanor.kuaituantuan.web_ant.move.WebMoveListViewModel
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route
import kotlinx.coroutines.launch

@Route("ant_helper_list")
class WebAntHelperListFragment : BaseFragment() {

    private lateinit var viewModel: WebCollectionListViewModel
    private lateinit var moveViewModel: WebMoveListViewModel

    /**
     * Casts each emitted value to GrayItemValue. Only the exact string "true" shows the title and
     * the returned items; any other strategy makes the title INVISIBLE, so it still takes up
     * layout space, and empties the adapter.
     */
    private class MoveItemObserver<T> (private val moveTitle: TextView, private val moveListAdapter: MoveListAdapter) :
        Observer<T> {
        override fun onChanged(t: T) {
            val value = t as GrayItemValue
            if (value.strategy == "true") {
                moveTitle.visibility = View.VISIBLE
                moveListAdapter.setItems(value.returnValues.list)
            } else {
                moveTitle.visibility = View.INVISIBLE
                moveListAdapter.setItems(emptyList())
            }
        }
    }

    /**
     * Needs moveViewModel to be assigned already, which is why onCreateView calls it after getting
     * both view models. Rows open the generic "web_page" route with the row's URL and no request
     * code, so they never lead to a reload.
     */
    private fun initMoveView(root: View) {
        val rvMoveList = root.findViewById<RecyclerView>(IdRes.rv_move)
        initDivider(rvMoveList)
        val moveListAdapter = MoveListAdapter(requireContext())
        rvMoveList.adapter = moveListAdapter
        moveListAdapter.setOnItemClickListener {
            Router.build("web_page")
                .with("url", it.pageUrl)
                .go(requireContext())
        }

        val moveTitle = root.findViewById<TextView>(IdRes.tv_move)
        // The observer is attached before loadGrayItem is called, so the result of that load
        // reaches the adapter, and it stops receiving updates when the fragment's view is
        // destroyed.
        moveViewModel.getGrayItem().observe(viewLifecycleOwner, MoveItemObserver(moveTitle, moveListAdapter))
        moveViewModel.loadGrayItem();
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The provider is scoped to this fragment, so both view models outlive a recreated view
        // and keep their loaded data.
        val vmFactory = ViewModelProvider(this)
        viewModel = vmFactory.get(WebCollectionListViewModel::class.java)
        toolbar.showTitle(getString(StringRes.web_img_ant_helper_title))
        moveViewModel = vmFactory.get(WebMoveListViewModel::class.java)
        val root: View = inflater.inflate(LayoutRes.web_collection_list_fragment, container, false)

        val refreshLayout = root.findViewById<SwipeRefreshLayout>(IdRes.refresh_layout)
        val rvList = root.findViewById<RecyclerView>(IdRes.list)
        initDivider(rvList)
        val adapter = SourceListAdapter(requireContext())
        rvList.adapter = adapter

        // ListObserver also stops the refresh spinner, so a delivered page ends the
        // pull-to-refresh animation even without a refresh-state emission.
        viewModel.getPageList().observe(viewLifecycleOwner, ListObserver(adapter, refreshLayout))
        viewModel.getRefreshState().observe(viewLifecycleOwner, RefreshStateObserver(refreshLayout))
        viewModel.getEmptyState().observe(viewLifecycleOwner, EmptyStateObserver(adapter))

        // Swipe gestures on rows are passed to SwipeItemLayout's touch listener; the edit and
        // delete callbacks below come from the adapter.
        rvList.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(requireContext()))
        adapter.setOnEditListener {
            modifySource(it)
        }
        adapter.setOnDeleteListener {
            delSource(it)
        }
        // Request code 1 is the value that onActivityResult checks before reloading.
        adapter.setOnItemClickListener {
            Router.build("ant_helper_view")
                .with("url", it.pageUrl)
                .requestCode(1)
                .go(requireContext())
        }
        adapter.setOnAddClickListener {
            addSource()
        }

        // Loads the next page once scrolling stops and the list can no longer scroll down
        // (direction 1). For example, a fling that ends on the last row reaches SCROLL_STATE_IDLE
        // with canScrollVertically(1) false, so loadMore runs. Each further stop at the bottom
        // calls it again.
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    viewModel.loadMore()
                }
            }
        })
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        initMoveView(root)
        // Runs last, after every observer is registered, so the first page and the refresh state
        // are delivered to the views.
        viewModel.refresh()

        return root
    }


    /**
     * Checks the title first and the URL second. Because && short-circuits, only the first empty
     * field's toast appears. Unlike addSource, the entered URL is sent as typed, with no https
     * prefix added. The request keeps the item's pageId and passes 3 as the last argument, where
     * addSource passes 1.
     */
    private fun modifySource(item: WebPageItem) {
        val dlg = SourceEditDialog(requireContext())
        dlg.setPopupTitle(getString(StringRes.edit_ant_url_popup_title))
        dlg.setOnConfirmListener(View.OnClickListener {
            if (checkNoEmpty(
                    dlg.inputTitle(),
                    getString(StringRes.input_title_toast)
                )
                && checkNoEmpty(dlg.inputUrl(), getString(StringRes.input_url_toast))
            ) {

                // The coroutine runs in the view model's scope, so it can finish after the
                // fragment has left the screen. This is why the error branches read context
                // nullably rather than calling requireContext.
                viewModel.viewModelScope.launch {
                    try {
                        viewModel.modifyPage(
                            item,
                            WebPageItemEdit(
                                item.pageId,
                                dlg.inputTitle(),
                                dlg.inputUrl(),
                                3
                            )
                        )
                        dlg.dismiss()
                    } catch (exception: HttpBusinessException) {
                        // If the fragment is detached, the launch block ends without showing a
                        // toast.
                        ToastUtils.show(
                            context ?: return@launch,
                            exception.message
                        )
                    } catch (exception: Exception) {
                        context?.let {
                            ToastUtils.show(
                                it,
                                it.getString(StringRes.operate_error)
                            )
                        }
                        // Unexpected failures get a generic toast plus a warning log under a fixed
                        // tag. Cancellation is an Exception too, so it also lands in this branch.
                        PLog.w(
                            "WebCollectionListFragment",
                            "modify source url error $exception"
                        )
                    }
                }

            }
        })
        dlg.show()
        // The name and URL fields are filled with the item's current values after the dialog is
        // shown.
        dlg.setInputContent(item.pageName, item.pageUrl)
    }

    /**
     * Asks for confirmation. The page is deleted only when the confirm button is pressed, and the
     * dialog stays open if deletePage throws.
     */
    private fun delSource(item: WebPageItem) {
        val dlg = AlertDialogBuilder(requireContext())
        dlg.setPopupTitle(getString(StringRes.del_ant_url_popup_title))
        dlg.setConfirmButton(getString(StringRes.delete), View.OnClickListener {
            viewModel.viewModelScope.launch {
                try {
                    viewModel.deletePage(item)
                    dlg.dismiss()
                } catch (exception: HttpBusinessException) {
                    ToastUtils.show(
                        context ?: return@launch,
                        exception.message
                    )
                } catch (exception: Exception) {
                    context?.let {
                        ToastUtils.show(
                            it,
                            it.getString(StringRes.operate_error)
                        )
                    }
                    PLog.w(
                        "WebCollectionListFragment",
                        "del source url error $exception"
                    )
                }
            }
        })
        dlg.show()
    }


    /**
     * No popup title is set here, unlike edit and delete. The empty checks are written inline but
     * behave like checkNoEmpty: the title is checked before the URL.
     */
    private fun addSource() {
        val dlg = SourceEditDialog(requireContext())
        dlg.setOnConfirmListener(View.OnClickListener {
            if (TextUtils.isEmpty(dlg.inputTitle())) {
                ToastUtils.show(
                    requireContext(),
                    getString(StringRes.input_title_toast)
                )
            } else if (TextUtils.isEmpty(dlg.inputUrl())) {
                ToastUtils.show(
                    requireContext(),
                    getString(StringRes.input_url_toast)
                )
            } else {
                viewModel.viewModelScope.launch {
                    try {
                        var url = dlg.inputUrl()
                        // Default to https when no scheme was entered
                        url = if (url.startsWith("http://") || url.startsWith("https://")) {
                            url
                        } else {
                            "https://$url"
                        }
                        // A null pageId marks a new page.
                        viewModel.addPage(
                            WebPageItemEdit(
                                null,
                                dlg.inputTitle(),
                                url,
                                1
                            )
                        )
                        dlg.dismiss()
                    } catch (exception: HttpBusinessException) {
                        ToastUtils.show(
                            context ?: return@launch,
                            exception.message
                        )
                    } catch (exception: Exception) {
                        context?.let {
                            ToastUtils.show(
                                it,
                                it.getString(StringRes.operate_error)
                            )
                        }
                        PLog.w(
                            "WebCollectionListFragment",
                            "add source url error $exception"
                        )
                    }
                }
            }
        })
        dlg.show()
    }

    
    /**
     * Used for both lists: a vertical LinearLayoutManager, a fixed-size flag so adapter changes do
     * not resize the RecyclerView itself, and a vertical divider. When DividerRes.line resolves to
     * null, DividerItemDecoration keeps its default drawable.
     */
    private fun initDivider(rvSource: RecyclerView) {
        rvSource.setHasFixedSize(true)
        rvSource.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ResourcesCompat.getDrawable(resources, DividerRes.line, requireContext().theme)
        if (null != drawable) {
            itemDecoration.setDrawable(drawable)
        }

        rvSource.addItemDecoration(itemDecoration)
    }

    
    /**
     * Returns true for any non-empty text, so a title of just spaces passes. For null or "", it
     * shows the given toast and returns false.
     */
    fun checkNoEmpty(text: String, toast: String): Boolean {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(
                requireContext(),
                toast
            )
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == 1) {
            viewModel.reload()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Casts each emission to Boolean; the adapter decides what the empty state looks like.
     */
    private class EmptyStateObserver<T>(private val adapter: SourceListAdapter) : Observer<T> {
        override fun onChanged(t: T) {
            adapter.setEmptyState(t as Boolean)
        }

    }


    /**
     * Ignores the emitted value: any emission, true or false, stops the spinner.
     */
    private class RefreshStateObserver<T>(private val refreshLayout: SwipeRefreshLayout) : Observer<T> {
        override fun onChanged(t: T) {
            refreshLayout.isRefreshing = false
        }

    }

    private class ListObserver<T>(
        private val adapter: SourceListAdapter,
        private val refreshLayout: SwipeRefreshLayout
    ) :
        Observer<T> {
        override fun onChanged(t: T) {
            // An unchecked cast; the adapter's list is replaced with each emission rather than
            // appended to.
            adapter.setItems(t as MutableList<WebPageItem>)
            refreshLayout.isRefreshing = false
        }
    }
}
