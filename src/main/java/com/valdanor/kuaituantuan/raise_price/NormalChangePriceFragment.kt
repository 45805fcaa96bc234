/*
 * Lets the user edit two capped lists of price changes, one for raises and one for reductions, and
 * save them together. The view model's raisePriceInfo feeds subscribe, which splits the incoming
 * entries by price sign into raisePriceList and reducePriceList. Each list is mirrored into a grid
 * of ChangePriceItem rows, with a trailing type-2 add tile while the list is under six entries.
 * Adapter callbacks either delete an entry through removeChangePrice or open the
 * price_setting_page route, whose callback turns the chosen value into a RaisePrice for
 * addChangePrice. Both mutators rebuild the whole row list from the backing list and swap the
 * edit/finish labels, and a true save result closes the activity.
 */
package com.valdanor.kuaituantuan.raise_price

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

@Route("normal_change_price_page")
class NormalChangePriceFragment : BaseFragment() {

    private val viewModel by viewModels<PriceViewModel>()

    /**
     * Backing raise entries: those with a non-negative price from the last query, plus any added
     * later. This list is saved and is also passed to the price setting page for raises, while
     * raisePriceItems is its display copy.
     */
    internal val raisePriceList = ArrayList<RaisePrice>()

    private lateinit var raisePriceRV: RecyclerView

    private lateinit var raisePriceAdapter: ChangePriceItemsAdapter

    /**
     * Display rows for raisePriceRV: one type-1 row per raisePriceList entry in the same order,
     * then the add tile when there are fewer than maxItemsNum rows. Because the tile is always
     * last, an adapter position below the list size indexes straight into raisePriceList.
     */
    private val raisePriceItems = ArrayList<ChangePriceItem>()

    /**
     * Entries whose price is negative in the query result, plus reductions added through the
     * reduce adapter; they are saved after the raises.
     */
    private val reducePriceList = ArrayList<RaisePrice>()

    private lateinit var reducePriceRV: RecyclerView

    private lateinit var reducePriceAdapter: ChangePriceItemsAdapter

    private val reducePriceItems = ArrayList<ChangePriceItem>()

    private lateinit var priceItemsLayout: View

    /**
     * Set only from raisePriceInfo. While it is null the confirm button does nothing, so a tap
     * before the first query result arrives is ignored.
     */
    private var raisePriceId: Long? = null

    /**
     * Index 0 is the edit label and index 1 the finish label; every handler below shows one and
     * hides the other. The array is empty until onCreateViewBody fills it.
     */
    private var operateTvs: Array<TextView> = arrayOf()

    /**
     * Caps each list at six entries, and a list at the cap has no add tile. For example, five
     * entries give five rows plus the tile, six give six rows, and addChangePrice refuses a
     * seventh with a toast.
     */
    private val maxItemsNum = 6

    /**
     * Set from the tapped mode row's index. It is forwarded to the price setting page and picks
     * the branch that subscribe and the edit/finish handler run.
     */
    var operateType = 0 // 0:加价  1:减价

    override fun onStart() {
        super.onStart()
        toolbar.setTitle(requireContext().getString(R.string.raise_price_normal_change_mode_title))
    }

    /**
     * Creation is delegated to NormalChangePriceFragmentAspect; the inflation and wiring
     * themselves are in onCreateViewBody.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return NormalChangePriceFragmentAspect.onCreateViewWithDecoration(this, inflater, container, savedInstanceState)
    }

    /**
     * Inflates the layout and wires the mode rows, the edit/finish labels, both grids and the
     * confirm button, then requests the saved info. subscribe must run after raisePriceRV,
     * reducePriceRV, their adapters and priceItemsLayout are assigned, because its observers use
     * those lateinit fields.
     */
    fun onCreateViewBody(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(com.valdanor.kuaituantuan.raise_price.R.layout.fragment_normal_change_price_items, container, false)

        // radios and rlLayouts are matched by index, so both lists must keep raise first and
        // reduce second; that index becomes operateType.
        val radioIds = listOf(R.id.rb_raise_price, R.id.rb_reduce_price)

        val radios = radioIds.map { rootView.findViewById<RadioButton>(it) }

        val rlLayoutIds = listOf(R.id.rl_raise_price, R.id.rl_reduce_price)

        val rlLayouts = rlLayoutIds.map { rootView.findViewById<LinearLayout>(it) }

        priceItemsLayout = rootView.findViewById(R.id.normal_price_layout)

        val operateModeTv = rootView.findViewById<TextView>(R.id.tv_choose_operate_mode)

        operateTvs = arrayOf(
            rootView.findViewById(R.id.edit_tv),
            rootView.findViewById(R.id.finish_tv)
        )

        // Tapping a row checks its radio and unchecks the other by hand, since the radios sit in
        // separate rows. Raise mode shows the item layout and the raise grid, while reduce mode
        // hides the item layout; both reset the labels to edit.
        rlLayouts.forEachIndexed { index, rl ->
            rl.setOnClickListener {
                radios[index].isChecked = true

                radios.forEachIndexed { subIndex, radioButton ->
                    if (index != subIndex) radioButton.isChecked = false
                }

                operateType = index
                when (index) {
                    0 -> {
                        priceItemsLayout.visibility = View.VISIBLE
                        operateModeTv.text = AppContextHolder.getContext().getString(R.string.raise_price_normal_change_mode_choose_title)
                        raisePriceRV.visibility = View.VISIBLE
                        reducePriceRV.visibility = View.GONE
                        // Leaves edit mode by clearing every delete mark before redisplaying, so
                        // switching back shows the plain grid.
                        raisePriceItems.forEach { it.isShowDelete = false }
                        raisePriceAdapter.setItems(raisePriceItems)
                        operateTvs[0].visibility = View.VISIBLE
                        operateTvs[1].visibility = View.GONE
                    }
                    1 -> {
                        priceItemsLayout.visibility = View.GONE
                        raisePriceItems.forEach { it.isShowDelete = false }
                        reducePriceItems.forEach { it.isShowDelete = false }
                        operateTvs[0].visibility = View.VISIBLE
                        operateTvs[1].visibility = View.GONE
                    }
                }
            }
        }

        // Edit and finish swap on tap: the tapped label hides and the other shows. Tapping edit
        // (index 0) marks every price row deletable and tapping finish clears the marks; in reduce
        // mode only the labels change.
        operateTvs.forEachIndexed { index, tv ->
            tv.setOnClickListener {
                tv.visibility = View.GONE
                operateTvs.forEachIndexed { subIndex, textView ->
                    if (index != subIndex) textView.visibility = View.VISIBLE
                }
                when (operateType) {
                    0 -> {
                        // item type 2 is the "add price" entry, which never shows a delete button
                        raisePriceItems.forEach { it.isShowDelete = (index == 0) && (it.itemType != 2) }
                        raisePriceAdapter.setItems(raisePriceItems)
                    }
                }
            }
        }

        raisePriceRV = rootView.findViewById(R.id.raise_price_rv)
        raisePriceAdapter = ChangePriceItemsAdapter(requireContext())
        // Raise adapter callback. Result code 0 removes the raise at CHANGE_PRICE_ITEM_POSITION (0
        // if the key is absent), result code 1 opens the price setting page, and a null bundle is
        // ignored for both.
        raisePriceAdapter.setResultReceiver(
            WeakMainResultReceiver(
                (object : LifecycleReceiver(
                    lifecycle
                ) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultData == null) return
                        when (resultCode) {
                            0 -> {
                                val removePosition = resultData.getInt("CHANGE_PRICE_ITEM_POSITION", 0)
                                removeChangePrice(removePosition, true)
                            }
                            1 -> {
                                // Opens price_setting_page with type 2, the current raise list and
                                // operateType. The page answers through PRICE_SETTING_CALLBACK,
                                // which is bound to the view lifecycle rather than the fragment's.
                                Router.build("price_setting_page")
                                    .with(
                                        bundleOf(
                                            "PRICE_SETTING_TYPE" to 2,
                                            "RAISE_PRICE_LIST" to raisePriceList,
                                            "CHANGE_PRICE_OPERATE_TYPE" to operateType,
                                            "PRICE_SETTING_CALLBACK" to WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
                                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                                    // Only result code 0 with data counts as a confirmed
                                                    // value.
                                                    if (resultCode != 0 || resultData == null) return
                                                    // A percent value is an integer scaled by 100 into
                                                    // type 2, so 15 becomes 1500, and it keeps its
                                                    // decimal type (1 if the key is absent).
                                                    val raisePrice = if (resultData.getBoolean("CHANGE_PRICE_IS_PERCENT_TYPE", false)) {
                                                        RaisePrice(
                                                            price = (resultData.getInt("CHANGE_PRICE_PERCENT_VALUE", 0) * 100).toLong(),
                                                            type = 2,
                                                            decimalType = resultData.getInt("CHANGE_PRICE_DECIMAL_TYPE", 1)
                                                        )
                                                    } else {
                                                        // A fixed amount is scaled by 100 and rounded to the
                                                        // nearest cent, e.g. 12.5 becomes 1250 with
                                                        // strategyType 1.
                                                        RaisePrice(price = Math.round(resultData.getDouble("CHANGE_PRICE_VALUE", 0.0) * 100), type = 1)
                                                    }
                                                    // This callback belongs to the raise adapter, so the
                                                    // value is added to the raise list.
                                                    addChangePrice(raisePrice, true)
                                                }
                                            })
                                        )
                                    )
                                    .go(requireContext())
                            }
                        }
                    }
                })
            )
        )
        // With four columns, a full list of six rows fills one row of the grid and two cells of
        // the next.
        raisePriceRV.layoutManager = GridLayoutManager(requireContext(), 4)
        raisePriceRV.adapter = raisePriceAdapter


        reducePriceRV = rootView.findViewById(R.id.reduce_price_rv)
        reducePriceAdapter = ChangePriceItemsAdapter(requireContext())
        // Reduce adapter callback with the same codes as the raise one, but with isRaise false;
        // the price setting page receives no current list here.
        reducePriceAdapter.setResultReceiver(
            WeakMainResultReceiver(
                (object : LifecycleReceiver(
                    lifecycle
                ) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        if (resultData == null) return
                        when (resultCode) {
                            0 -> {
                                val removePosition = resultData.getInt("CHANGE_PRICE_ITEM_POSITION", 0)
                                removeChangePrice(removePosition, false)
                            }
                            1 -> {
                                Router.build("price_setting_page")
                                    .with(
                                        bundleOf(
                                            "PRICE_SETTING_TYPE" to 2,
                                            "CHANGE_PRICE_OPERATE_TYPE" to operateType,
                                            "PRICE_SETTING_CALLBACK" to WeakMainResultReceiver(object : LifecycleReceiver(viewLifecycleOwner.lifecycle) {
                                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                                    if (resultCode != 0 || resultData == null) return
                                                    val raisePrice = if (resultData.getBoolean("CHANGE_PRICE_IS_PERCENT_TYPE", false)) {
                                                        RaisePrice(
                                                            price = (resultData.getInt("CHANGE_PRICE_PERCENT_VALUE", 0) * 100).toLong(),
                                                            type = 2,
                                                            decimalType = resultData.getInt("CHANGE_PRICE_DECIMAL_TYPE", 1)
                                                        )
                                                    } else {
                                                        RaisePrice(
                                                            price = Math.round(resultData.getDouble("CHANGE_PRICE_VALUE", 0.0) * 100),
                                                            type = 1
                                                        )
                                                    }
                                                    addChangePrice(raisePrice, false)
                                                }
                                            })
                                        )
                                    )
                                    .go(requireContext())
                            }
                        }
                    }
                })
            )
        )
        reducePriceRV.layoutManager = GridLayoutManager(requireContext(), 4)
        reducePriceRV.adapter = reducePriceAdapter

        // Builds a fresh list holding raises first, then reductions, and sends it with the stored
        // id.
        rootView.findViewById<View>(R.id.confirm_submit_items).setOnClickListener {
            val priceList = ArrayList<RaisePrice>()
            priceList.addAll(raisePriceList)
            priceList.addAll(reducePriceList)
            raisePriceId?.let { id -> viewModel.saveRaisePriceInfo(raisePriceId = id, priceList = priceList) }
        }

        // Requesting before subscribing still works, because a LiveData observer receives the
        // latest value once it becomes active.
        viewModel.queryRaisePriceInfo()
        subscribe()

        return rootView
    }

    private fun subscribe() {
        // Each result replaces all four lists. Entries with price >= 0 go to raises and negative
        // ones to reductions, so prices 300, -200 and 0 give raises 300 and 0 and a reduction of
        // -200. Only raise mode refreshes an adapter here.
        viewModel.raisePriceInfo.observe(viewLifecycleOwner) {
            raisePriceId = it.raisePriceId
            raisePriceList.clear()
            raisePriceItems.clear()
            reducePriceList.clear()
            reducePriceItems.clear()
            it.list?.forEach { item ->
                if (item.price >= 0) {
                    raisePriceList.add(item)
                    raisePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = false))
                } else {
                    reducePriceList.add(item)
                    reducePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = false))
                }
            }

            // The add tile is appended only under the cap; a query result with more than six
            // raises keeps them all and shows no tile.
            if (raisePriceItems.size < maxItemsNum) {
                raisePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
            }

            if (reducePriceItems.size < maxItemsNum) {
                reducePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
            }

            when (operateType) {
                0 -> {
                    raisePriceRV.visibility = View.VISIBLE
                    reducePriceRV.visibility = View.GONE
                    raisePriceAdapter.setItems(raisePriceItems)
                }
                1 -> {
                    priceItemsLayout.visibility = View.GONE
                }
            }
        }

        // A true result closes the hosting activity unless it is already finishing.
        // requireActivity throws once the fragment is detached, and that exception is only logged.
        viewModel.saveResult.observe(viewLifecycleOwner) {
            try {
                if (it && !requireActivity().isFinishing) requireActivity().finish()
            } catch (e: Exception) {
                PLog.i("NormalChangePriceFragment", e.message ?: "")
            }
        }

        viewModel.toastMessage.observe(viewLifecycleOwner) {
            ToastUtils.showToastMessage(it)
        }
    }

    /**
     * Appends when the chosen list holds fewer than six entries, then rebuilds its rows from
     * scratch with no delete marks, adds one add tile if still under the cap, and shows the edit
     * label. At the cap only a toast appears; for example, 5 entries plus a new one give 6 rows
     * and no tile.
     */
    internal fun addChangePrice(price: RaisePrice, isRaise: Boolean) {
        if (isRaise) {
            if (raisePriceList.size < maxItemsNum) {
                raisePriceList.add(price)
                raisePriceItems.clear()
                raisePriceList.forEach { item ->
                    raisePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = false))
                }
                if (raisePriceItems.size < maxItemsNum) {
                    raisePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
                }
                raisePriceAdapter.setItems(raisePriceItems)
                operateTvs[0].visibility = View.VISIBLE
                operateTvs[1].visibility = View.GONE
            } else ToastUtils.showToastMessage("到达加价上限")
        } else {
            if (reducePriceList.size < maxItemsNum) {
                reducePriceList.add(price)
                reducePriceItems.clear()
                reducePriceList.forEach { item ->
                    reducePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = false))
                }
                if (reducePriceItems.size < maxItemsNum) {
                    reducePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
                }
                reducePriceAdapter.setItems(reducePriceItems)
                operateTvs[0].visibility = View.VISIBLE
                operateTvs[1].visibility = View.GONE
            } else ToastUtils.showToastMessage("到达减价上限")
        }
    }

    /**
     * Deletes the entry at the adapter position and rebuilds the rows with delete marks still on,
     * keeping edit mode with finish showing. A position at or past the list size, such as the add
     * tile at position 3 with three entries, changes nothing.
     */
    internal fun removeChangePrice(position: Int, isRaise: Boolean) {
        if (isRaise) {
            if (position < raisePriceList.size) {
                raisePriceList.removeAt(position)
                raisePriceItems.clear()
                raisePriceList.forEach { item ->
                    raisePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = true))
                }
                if (raisePriceItems.size < maxItemsNum) {
                    raisePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
                }
                raisePriceAdapter.setItems(raisePriceItems)
                operateTvs[0].visibility = View.GONE
                operateTvs[1].visibility = View.VISIBLE
            }
        } else {
            if (position < reducePriceList.size) {
                reducePriceList.removeAt(position)
                reducePriceItems.clear()
                reducePriceList.forEach { item ->
                    reducePriceItems.add(ChangePriceItem(item, 1, false, isShowDelete = true))
                }
                if (reducePriceItems.size < maxItemsNum) {
                    reducePriceItems.add(ChangePriceItem(null, 2, false, isShowDelete = false))
                }
                reducePriceAdapter.setItems(reducePriceItems)
                operateTvs[0].visibility = View.GONE
                operateTvs[1].visibility = View.VISIBLE
            }
        }
    }

}
