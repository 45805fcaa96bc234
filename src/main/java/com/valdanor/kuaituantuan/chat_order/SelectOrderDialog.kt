/*
 * Shows a dialog listing chat orders for a host and visitor, loaded through a
 * ChatOrderActivityViewModel that it creates itself. newInstance packs the inputs and an optional
 * ResultReceiver into the arguments. onCreateView reads them, wires the adapter, subscribes to the
 * LiveData and starts the first refresh. onViewCreated then adds a scroll listener that requests
 * further pages at the bottom. Adapter events open an order detail page or a copy dialog, or send
 * the chosen order back through the callback and close.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.router.Router

class SelectOrderDialog : DialogFragment() {
    companion object {
        private const val TAG = "SelectOrderDialog"
        /**
         * Inputs go into the arguments Bundle, with the ResultReceiver stored as a Parcelable, so
         * the fragment's arguments carry the callback too.
         */
        fun newInstance(
            userType: Int,
            hostUserNo: String,
            visitorUserNo: String?,
            callback: ResultReceiver?
        ): SelectOrderDialog {
            val args = android.os.Bundle()
            args.putInt("user_type", userType)
            args.putString("host_user_no", hostUserNo)
            args.putString("visitor_user_no", visitorUserNo)
            args.putParcelable("select_order_callback", callback)

            val dialog = SelectOrderDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private lateinit var orderAdapter: ChatOrderAdapter
    private lateinit var orderRecyclerView: RecyclerView
    private lateinit var chatOrderActivityViewModel: ChatOrderActivityViewModel

    private lateinit var emptyLayout: LinearLayout

    //host
    private var userType = 9
    private var hostUserNo = ""

    //visitor
    private var visitorUserNo: String? = null

    /**
     * Set when the scroll listener requests the next page; subscribe reads it to decide whether a
     * new list scrolls to the top.
     */
    private var isLoadingMore = false

    private fun showEmpty() {
        orderRecyclerView.visibility = View.GONE
        val emptyText = emptyLayout.findViewById<TextView>(ResId.emptyText)
        emptyText.text = AppContextHolder.getContext().getString(ResString.noOrderHint)
        emptyLayout.visibility = View.VISIBLE

    }

    private fun subscribe() {
        chatOrderActivityViewModel.chatOrderHasMoreLiveData.observe(viewLifecycleOwner) {
            orderAdapter.setShowFooter(it)
        }
        // A non-empty list is shown, an empty list switches to the empty layout, and null only
        // hides the loading footer.
        chatOrderActivityViewModel.chatOrderListLiveData.observe(viewLifecycleOwner) { chatOrderList ->
            if (chatOrderList != null) {
                if (chatOrderList.isNotEmpty()) {
                    orderAdapter.setItems(chatOrderList)
                    // Scroll to the top only while no next page has been requested; once one has,
                    // the current position is kept.
                    if (!isLoadingMore) {
                        orderRecyclerView.scrollToPosition(0)
                    }
                } else {
                    showEmpty()
                }
            } else {
                orderAdapter.setShowFooter(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, ChatOrderStringIds.firstStringId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(ResLayout.selectOrderDialog, container, false)
        // A new view model is built on each onCreateView, so each new view starts its own list
        // from the refresh below.
        chatOrderActivityViewModel = ChatOrderActivityViewModel()
        // Missing arguments fall back to the same values the fields start with; visitorUserNo may
        // stay null.
        userType = arguments?.getInt("user_type", 9) ?: 9
        hostUserNo = arguments?.getString("host_user_no", "") ?: ""
        visitorUserNo = arguments?.getString("visitor_user_no")
        //select order callback
        val callback = arguments?.getParcelable<ResultReceiver>("select_order_callback")

        view?.findViewById<ImageView>(ResId.closeButton)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<View>(ResId.dismissArea)?.setOnClickListener {
            dismiss()
        }

        orderRecyclerView = view.findViewById(ResId.customerOrderList)
        orderRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        orderAdapter = ChatOrderAdapter()
        // Adapter events arrive here as result codes, with the row index under
        // "cur_item_position".
        orderAdapter.setReceiver(WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                resultData?.let {
                    // A missing index falls back to row 0, and a null item skips each branch's
                    // item action.
                    val curItemPosition = it.getInt("cur_item_position", 0)
                    val curItem = orderAdapter.getItem(curItemPosition)
                    when (resultCode) {
                        // Code 1 opens the order detail route, with an empty order_sn when the
                        // parent order number is null.
                        1 -> {
                            curItem?.let {
                                Router.build("wsa_ktt_order_detail_b.html?order_sn=${curItem.parentOrderSn ?: ""}")
                                    .go(requireContext())
                            }
                        }
                        // Code 2 shows the copy dialog for the parent order on the activity's
                        // fragment manager rather than this dialog's child manager.
                        2 -> {
                            curItem?.let {
                                CopyOrderDialog.newInstance(curItem.parentOrderSn)
                                    .show(requireActivity().supportFragmentManager, "copy_order_dlg")
                            }
                        }
                        // Code 3 forwards the chosen order to the caller under "choose_item" with
                        // the same code, then dismisses even when there is no item or no callback.
                        3 -> {
                            curItem?.let {
                                callback?.send(3, bundleOf("choose_item" to it))
                            }
                            dismiss()
                        }
                    }
                }
            }
        }))
        orderRecyclerView.adapter = orderAdapter
        emptyLayout = view.findViewById(ResId.emptyLayout)

        subscribe()
        chatOrderActivityViewModel.refreshChatOrderList(userType, hostUserNo, visitorUserNo)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list cannot move further down, so each
                // stop at the bottom requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(
                        1
                    )
                ) {
                    isLoadingMore = true
                    chatOrderActivityViewModel.loadNextChatOrderPage(
                        userType,
                        hostUserNo,
                        visitorUserNo
                    )

                }
                // While the list is dragged, the root view asks its parents not to intercept
                // touches so the gesture stays with the list; at idle it releases them again.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        (view as ViewGroup).requestDisallowInterceptTouchEvent(false)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        })

    }


}
