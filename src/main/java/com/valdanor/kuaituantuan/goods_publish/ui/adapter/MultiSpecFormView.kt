/*
 * Shows a form of product specification rows, one per PostSkuItem, and hidden until refreshData
 * receives a non-empty list. refreshData stamps each item with the price-edit flag, hands the list
 * to SpecAdapter, and the adapter binds each item into a SpecFormItemViewHolder. Row edits to
 * price, cost, stock, spec number and image go back out through OnSpecItemListener, keyed by the
 * adapter position given at bind time. Image taps go to the AddImageListener built in init, which
 * offers camera or gallery and then loads the chosen file through loadImage. updateMode is fixed
 * at construction and decides whether stock is typed directly or changed through
 * StockModifyDialog.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils2
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttPopupMenu
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.camera.CameraOpener
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.bean.PostSkuItem
import com.valdanor.kuaituantuan.data.bean.Price
import com.valdanor.kuaituantuan.goods_publish.FenveToDrawables
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds
import com.valdanor.kuaituantuan.goods_publish.ui.PriceInputWatcher
import com.valdanor.kuaituantuan.goods_publish.ui.widget.PriceInputDialog
import com.valdanor.kuaituantuan.goods_publish.ui.widget.StockModifyDialog
import com.valdanor.kuaituantuan.picker.ImagePickerFactory
import com.valdanor.pinduoduo.glide.GlideUtils
import event.ValueCallback2
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import java.io.File
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MultiSpecFormView(
    context: Context,
    private val updateMode: Boolean,
    private val listener: OnSpecItemListener?
) : ConstraintLayout(context) {

    /**
     * Callbacks to the owner, each carrying the row position from bindData; price and cost values
     * come from PriceInputDialog and are in cents, as the bind code's own comment notes.
     */
    interface OnSpecItemListener {

        /**
         * 添加图片回调
         */
        fun onClickAddImage(path: String, position: Int)

        /**
         * 修改价格回调
         */
        fun onModifyPrice(position: Int, price: Long)

        /**
         * 修改成本回调
         */
        fun onModifyCost(position: Int, price: Long)

        /**
         * 修改货号回调
         */
        fun onModifySpecNum(position: Int, specNum: String)

        /**
         * 修改库存回调
         */
        fun onModifyStockCount(position: Int, stockCount: String)
    }

    /**
     * Used only inside this view, so that a row can ask the outer class to pick an image for a
     * given ImageView and position.
     */
    interface AddImageListener {
        fun onAddImage(image: ImageView, position: Int)
    }


    /**
     * Assigned in init before refreshData can use it.
     */
    private lateinit var adapter: SpecAdapter

    init {
        // Attached to this view with attachToRoot true, so spec_list can be found directly on this
        // view.
        LayoutInflater.from(context).inflate(FenveToLayouts.multi_spec_form_view, this, true)
        val rv = findViewById<RecyclerView>(PublishViewIds.spec_list)
        rv.layoutManager = LinearLayoutManager(context)
        adapter = SpecAdapter(listener, object : AddImageListener {
            override fun onAddImage(image: ImageView, position: Int) {
                val popupMenu = KttPopupMenu(context)
                popupMenu.addValueItem(0, "拍摄")
                popupMenu.addValueItem(1, "选择照片")
                // Item id 0 opens the camera; any other id opens the gallery picker.
                popupMenu.setListener { itemId ->
                    if (itemId == 0) {
                        CameraOpener(context, object : CameraOpener.OpenCallback {
                            override fun onMediaResult(path: String?, isVideo: Boolean) {
                                PLog.i(TAG, "image from camera path: $path, isVideo: $isVideo")
                                // A null camera path is passed on as an empty string, so it is
                                // still loaded and still reported to the listener.
                                loadImage(path ?: "", position, image)
                            }
                        }).setImageOnly(true).open()

                    } else {
                        // The picker needs a FragmentActivity; with any other context, choosing a
                        // photo does nothing.
                        if (context is FragmentActivity) {
                            ImagePickerFactory.ofActivity(context)
                                .withMaxSelectable(1)
                                .withSelectionCallback { media: List<String>, isSelectedOriginal: Boolean ->
                                    if (media.isNotEmpty()) {
                                        loadImage(media[0], position, image)
                                    }
                                }
                                .requestPermissionAndStart()
                        }
                    }
                }
                popupMenu.show()
            }
        })
        rv.adapter = adapter
        // Stays hidden until refreshData is given at least one item.
        visibility = GONE
    }

    /**
     * Shows the chosen file in the tapped row's image view, then reports the path with its
     * position so the owner can store it on the SKU.
     */
    private fun loadImage(file: String, position: Int, addImage: ImageView) {

        GlideUtils.with(addImage.context).load(file)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(addImage)
        listener?.onClickAddImage(file, position)
    }

    /**
     * Compresses on the IO dispatcher to 200x200 resolution, quality 30 and a size limit of
     * 1_001_000 bytes. It then switches to the main dispatcher, because loadImage touches views.
     */
    private fun compress(path: String, position: Int, imageView: ImageView) {
        GlobalScope.launch(Dispatchers.IO) {
            val out = AppContextHolder.getContext().let { context ->
                val src = File(path)
                Compressor.compress(context, src) {
                    resolution(200, 200)
                    quality(30)
                    size(1_001_000) //1 Mb
                }
            }
            PLog.i(TAG, "compress ${Thread.currentThread().name}")
            GlobalScope.launch(Dispatchers.Main) {
                PLog.i(TAG, "after compress ${Thread.currentThread().name}")
                loadImage(out.path, position, imageView)
            }
        }
    }

    /**
     * Inner class, so it reads the outer updateMode. Listeners set up in init are attached once
     * per holder and survive recycling, so they find the current row through view tags rather than
     * captured values.
     */
    inner class SpecFormItemViewHolder(
        root: View,
        private val listener: OnSpecItemListener?,
        private val addClickListener: AddImageListener?
    ) :
        RecyclerView.ViewHolder(root) {

        private val specNameView: TextView = root.findViewById(PublishViewIds.spec_name)
        private val priceView: TextView = root.findViewById(PublishViewIds.et_price)
        private val costView: TextView = root.findViewById(PublishViewIds.et_price_cost)
        private val quantityEdit: EditText = root.findViewById(PublishViewIds.et_left)
        private val changeLeftIcon: ImageView = root.findViewById(PublishViewIds.iv_change_left)
        private val specNumEdit: EditText = root.findViewById(PublishViewIds.et_spec_num)
        private val addImageView: ImageView = root.findViewById(PublishViewIds.iv_add_img)

        init {
            initView()
        }

        private fun initView() {
            // 设置更新模式
            if (updateMode) {
                // Only shown in update mode, where stock is changed through a dialog rather than
                // by typing.
                changeLeftIcon.visibility = VISIBLE
            }
            // 监听事件
            addListeners()
        }

        /**
         * Sets every click listener again on each bind, so the lambdas capture this call's data
         * and position rather than those of a recycled row.
         */
        fun bindData(data: PostSkuItem, position: Int) {

            // 是否显示编辑价格和成本
            priceView.setVisibleIf(data.canShowEditPrice)
            costView.setVisibleIf(data.canShowEditPrice)
            // 设置规格名称
            specNameView.text = data.specList?.joinToString(separator = "/") {
                it.childName ?: ""
            }

            // 设置价格
            priceView.text = data.priceList?.let {
                // -1 means no price is set, and the field shows blank. Otherwise the cents are
                // divided exactly by 100: 1999 shows "19.99" and 2000 shows "20".
                if (it.isNotEmpty() && it[0].priceAmount != -1L) {
                    BigDecimal(it[0].priceAmount).divide(BigDecimal(100)).toString()
                } else ""
            }
            // Opens the dialog pre-filled with the first price entry; it stays null when there is
            // no price list or the list is empty.
            priceView.setOnClickListener {
                var currentPriceAmount: Long? = null
                data.priceList?.let {
                    if (it.isNotEmpty()) {
                        currentPriceAmount = it[0]?.priceAmount
                    }
                }
                // 单位是分
                PriceInputDialog(
                    priceView.context, object : ValueCallback2<List<Price>> {
                        override fun callback(prices: List<Price>) {
                            // Only the first returned price is used, both for display and for the
                            // callback.
                            priceView.text = CommonUtils2.centToYuan(
                                prices[0].priceAmount
                            )
                            // 通知修改
                            listener?.onModifyPrice(position, prices[0].priceAmount)
                        }
                    }, withSelectPriceType = false, originPrice = currentPriceAmount
                ).show()
            }

            // Uses the same -1 sentinel and cent-to-yuan division as the price field; for example,
            // 550 shows "5.5".
            costView.text = (if (data.costPrice != -1L) BigDecimal(data.costPrice).divide(
                BigDecimal(
                    100
                )
            ).toString() else "")
            costView.setOnClickListener {
                // 单位是分
                PriceInputDialog(
                    costView.context, object : ValueCallback2<List<Price>> {
                        override fun callback(prices: List<Price>) {
                            costView.text = CommonUtils2.centToYuan(
                                prices[0].priceAmount
                            )
                            // 通知修改
                            listener?.onModifyCost(position, prices[0].priceAmount)
                        }
                    }, withSelectPriceType = false, originPrice = data.costPrice
                ).show()
            }

            // Clearing the tag first makes the stock TextWatcher ignore the setText below, so
            // bind-time text is not reported as a user edit. The tag is restored afterwards.
            quantityEdit.setTag(null)
            // Only quantityType 0 shows quantityDelta; any other type leaves the field blank.
            if (data.quantityType == 0) {
                quantityEdit.setText(data.quantityDelta.toString())
            } else {
                quantityEdit.setText("")
            }


            quantityEdit.setTag(position)
            // 设置库存数量
            if (updateMode) {
                // In update mode, the keyboard and focus are disabled, so the field changes only
                // through StockModifyDialog.
                quantityEdit.showSoftInputOnFocus = false
                quantityEdit.isFocusable = false
                quantityEdit.isFocusableInTouchMode = false
                quantityEdit.setOnClickListener {
                    StockModifyDialog(priceView.context, data, object :
                        ValueCallback2<PostSkuItem> {
                        override fun callback(data: PostSkuItem) {
                            // An infinite-stock result is shown and reported as an empty string;
                            // otherwise its quantityDelta is shown.
                            val showCnt = if (data.isInfiniteType) {
                                ""
                            } else {
                                data.quantityDelta.toString()
                            }
                            quantityEdit.setText(showCnt)
                            listener?.onModifyStockCount(
                                position,
                                showCnt
                            )
                        }
                    }).show()
                }

            }

            // 设置货号
            specNumEdit.setText(data.skuExternalId)
            // The tag is set after setText. On a holder's first bind, the spec-number watcher sees
            // no Int tag and does not report the initial text.
            specNumEdit.setTag(position)

            // 设置图片
            if (data.thumbUrl.isNullOrEmpty()) {
                // A null or empty thumbUrl shows the placeholder drawable.
                addImageView.setImageResource(FenveToDrawables.placeholder)
            } else {
                GlideUtils.with(addImageView.context)
                    .load(data.thumbUrl!!).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(addImageView)
            }
            // Hands the ImageView itself to the outer listener, so the picked image is drawn into
            // this row.
            addImageView.setOnClickListener {
                addClickListener?.onAddImage(addImageView, position)
            }

        }

        /**
         * Runs once per holder, from init.
         */
        private fun addListeners() {
            //操作库存
            if (!updateMode) {
                // 监听修改库存
                quantityEdit.addTextChangedListener(object : TextWatcher {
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
                        // The position comes from the tag set in bindData; a null tag during
                        // rebinding skips the report.
                        val position = quantityEdit.getTag()
                        if (position is Int) {
                            listener?.onModifyStockCount(position, s.toString())
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
            }
            // 监听修改货号
            specNumEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (specNumEdit.getTag() is Int) {
                        // The tag only gates reporting; the position sent is the holder's own
                        // getPosition().
                        listener?.onModifySpecNum(getPosition(), s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            // Attached in both modes and configured for zero decimal digits and a maximum of
            // 99999.
            quantityEdit.addTextChangedListener(
                PriceInputWatcher(
                    quantityEdit
                ).apply {
                    setDecimalDigits(0)
                    setMaxPrice(99999)
                }
            )
        }
    }

    inner class SpecAdapter(
        private val listener: OnSpecItemListener?,
        private val addImageClick: AddImageListener?
    ) :
        RecyclerView.Adapter<SpecFormItemViewHolder>() {

        /**
         * The adapter owns its list; setData copies the entries into it rather than keeping the
         * caller's list.
         */
        private var items: MutableList<PostSkuItem> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecFormItemViewHolder {
            return SpecFormItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(FenveToLayouts.spec_form_item, parent, false),
                listener,
                addImageClick
            )
        }

        override fun onBindViewHolder(holder: SpecFormItemViewHolder, position: Int) {
            PLog.i(TAG, "bind position: $position")
            // Passes the bind-time position, which every listener of the row then captures or
            // stores in a tag.
            holder.bindData(items[position], position)
        }

        override fun getItemCount() = items.size

        /**
         * A null list empties the adapter, and every row is rebound.
         */
        fun setData(list: List<PostSkuItem>?) {
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
            notifyDataSetChanged()
        }
    }



    /**
     * Mutates canShowEditPrice on the caller's items before the adapter copies them, so the flag
     * also stays set on the caller's objects.
     */
    fun refreshData(list: List<PostSkuItem>?, canShowPrice: Boolean) {
        PLog.i(
            TAG,
            "refresh Data, listSize: ${list?.size}"
        )
        list?.forEach { item ->
            item.canShowEditPrice = canShowPrice
        }
        adapter.setData(list)
        // Both null and empty lists hide the form.
        if (list?.isNotEmpty() == true) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    companion object {
        private const val TAG = "MultiSpecFormView"
    }


}
