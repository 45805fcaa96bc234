/*
 * A full-screen dialog for editing an order's receiver name, mobile number and address, which
 * sends the changes through KttOrderViewModel. The order comes in through the arguments bundle and
 * seeds a set of editable fields. Text watchers and the address picker write into those fields,
 * and changeConfirmStatus re-checks them after each change. On confirm the name and mobile are
 * validated before the view model is called. A success result sends the parent order number back
 * through the ResultReceiver and closes the dialog. Region data for the picker is cached in MMKV
 * the first time the view model returns it.
 */
package com.valdanor.kuaituantuan.order.view

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import com.valdanor.ktt.picker.address_picker.AddressPicker
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.order.ExtraResourceIds
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.list.KttOrderViewModel
import app.util.bundle.createBundle
import apm.file.SensitiveApiGuard
import app.util2.Throttle

class KttModifyReceiverInfoDialog: DialogFragment() {
    /**
     * Set in onCreateView from the arguments. Its values seed both the fields below and the
     * initial widget text.
     */
    private lateinit var orderItem: KttOrderItem
    /**
     * A Parcelable, so it can travel inside the arguments bundle. When it is null, success only
     * shows the toast and dismisses.
     */
    private var callback: ResultReceiver? = null
    /**
     * Working copies of the receiver data. They start from orderItem and are changed by the
     * watchers, the picker and the clear button. changeConfirmStatus and the confirm handler read
     * them.
     */
    private var receiverName : String? = null
    private var receiverMobile: String? = null
    /**
     * Each id is written together with its name by the address picker, but only the names are
     * checked by changeConfirmStatus.
     */
    private var receiverAddressProvinceId: Int? = null
    private var receiverAddressProvince: String? = null
    private var receiverAddressCityId: Int? = null
    private var receiverAddressCity: String? = null
    private var receiverAddressDistrictId: Int? = null
    private var receiverAddressDistrict: String? = null
    private var receiverAddressDetail: String? = null
    private lateinit var confirmBtn: Button
    private lateinit var viewModel: KttOrderViewModel

    companion object {
        const val TAG = "KttModifyReceiverInfoDialog"
        const val KEY_CUR_ORDER_ITEM = "cur_order_item"
        const val KEY_UPDATE_CALLBACK = "update_callback"

        /**
         * Use this to create the dialog, since onCreateView casts the order argument as non-null
         * and throws if it is missing.
         */
        fun newInstance(
            orderItem: KttOrderItem,
            callback: ResultReceiver?
        ): KttModifyReceiverInfoDialog {
            val fragment = KttModifyReceiverInfoDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_CUR_ORDER_ITEM, orderItem)
            bundle.putParcelable(KEY_UPDATE_CALLBACK, callback)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Enables the button only when all six text fields are non-empty; the three region ids are not
     * checked. For example, a name, mobile and detail with an empty district gives the disabled
     * background and a non-clickable button.
     */
    private fun changeConfirmStatus() {
        if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverMobile) || TextUtils.isEmpty(receiverAddressDetail)
            || TextUtils.isEmpty(receiverAddressProvince) || TextUtils.isEmpty(receiverAddressCity) || TextUtils.isEmpty(receiverAddressDistrict)) {
            confirmBtn.background = AppContextHolder.getContext().getDrawable(OrderDrawableIds.save_btn_disabled_bg)
            confirmBtn.isClickable = false
        } else {
            confirmBtn.background = AppContextHolder.getContext().getDrawable(OrderDrawableIds.save_btn_enabled_bg)
            confirmBtn.isClickable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, or it would not apply.
        setStyle(DialogFragment.STYLE_NORMAL, ExtraResourceIds.dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(OrderLayoutIds.dialog_modify_receiver_info, container, false)
        // The cast fails with an exception if the dialog was not created through newInstance.
        orderItem = arguments?.getSerializable(KEY_CUR_ORDER_ITEM) as KttOrderItem
        callback = arguments?.getParcelable(KEY_UPDATE_CALLBACK)
        viewModel = KttOrderViewModel()
        receiverName = orderItem.receiverName
        receiverMobile = orderItem.receiverMobile
        receiverAddressProvince = orderItem.receiverAddressProvince
        receiverAddressProvinceId = orderItem.receiverAddressProvinceId
        receiverAddressCity = orderItem.receiverAddressCity
        receiverAddressCityId = orderItem.receiverAddressCityId
        receiverAddressDistrict = orderItem.receiverAddressDistrict
        receiverAddressDistrictId = orderItem.receiverAddressDistrictId
        receiverAddressDetail = orderItem.receiverAddressDetail
        confirmBtn = view.findViewById(OrderViewIds.save_btn)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so resizing it to MATCH_PARENT in both directions
        // here makes the dialog fill the screen.
        val layoutParams = dialog?.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View?>(OrderViewIds.dialog_outside)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<ImageView?>(OrderViewIds.close_iv)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<Button?>(OrderViewIds.cancel_btn)?.setOnClickListener {
            dismiss()
        }
        // set receiver name
        val userNameEditText = view.findViewById<EditText?>(OrderViewIds.receiver_name_et)
        // The text is set before the watcher is attached, so this initial fill does not call
        // changeConfirmStatus; the button state is set once the confirm listener is in place.
        userNameEditText?.setText(orderItem.receiverName ?: "")
        userNameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.let {
                    receiverName = it
                    changeConfirmStatus()
                }
            }
        })
        // set receiver mobile
        val mobileEditText = view.findViewById<EditText?>(OrderViewIds.receiver_mobile_et)
        // Like the name field, the text is filled before the watcher is attached, so it does not
        // change receiverMobile at this point.
        mobileEditText?.setText(orderItem.receiverMobile ?: "")
        mobileEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.let {
                    receiverMobile = it
                    changeConfirmStatus()
                }
            }
        })
        // set receiver address
        val provinceText = view.findViewById<TextView?>(OrderViewIds.receiver_province_tv)
        provinceText?.text = orderItem.receiverAddressProvince ?: ""
        val cityText = view.findViewById<TextView?>(OrderViewIds.receiver_city_tv)
        cityText?.text = orderItem.receiverAddressCity ?: ""
        val districtText = view.findViewById<TextView?>(OrderViewIds.receiver_district_tv)
        districtText?.text = orderItem.receiverAddressDistrict ?: ""
        val addressBar = view.findViewById<View?>(OrderViewIds.receiver_address_bar)
        addressBar?.setOnClickListener {
            val addressPicker = AddressPicker(requireActivity())
            // An empty value means the regions were never cached. In that case the picker uses its
            // built-in default data for this opening, while queryRegions fills the cache for later
            // openings through the observer below.
            val regionsInfo = MMKV.getGlobalConfig().readString("china_regions_info", "")
            if (TextUtils.isEmpty(regionsInfo)) {
                viewModel.queryRegions()
                addressPicker.setDefaultAddressData(0)
            } else {
                addressPicker.setAddressData(regionsInfo ?: "", 0, true)
            }
            // default select province city district
            val selectedProvince = orderItem.receiverAddressProvince
            val selectedCity = orderItem.receiverAddressCity
            val selectedDistrict = orderItem.receiverAddressDistrict
            // If any of the three stored names is missing, the picker starts on a fixed province,
            // city and district instead.
            if (selectedProvince.isNullOrEmpty() || selectedCity.isNullOrEmpty() || selectedDistrict.isNullOrEmpty()) {
                addressPicker.setDefaultValue("上海市", "上海市", "长宁区")
            } else {
                addressPicker.setDefaultValue(selectedProvince, selectedCity, selectedDistrict)
            }
            // While the wheels scroll, the title shows the three formatted items joined with no
            // separator. Nothing is stored until a pick is made.
            addressPicker.wheelLayout.setOnLinkageSelectedListener { province, city, district ->
                val selectTv = addressPicker.titleView
                val selectInfo = String.format(
                    "%s%s%s",
                    addressPicker.provinceWheelView.formatItem(province),
                    addressPicker.cityWheelView.formatItem(city),
                    addressPicker.countyWheelView.formatItem(district)
                )
                selectTv.text = selectInfo
            }
            // A pick updates the labels and both the code and the name of each level, then
            // re-evaluates the button.
            addressPicker.setOnAddressPickedListener { province, city, district ->
                provinceText?.text = province.name
                cityText?.text = city.name
                districtText?.text = district.name
                receiverAddressProvinceId = province.code
                receiverAddressProvince = province.name
                receiverAddressCityId = city.code
                receiverAddressCity = city.name
                receiverAddressDistrictId = district.code
                receiverAddressDistrict = district.name
                changeConfirmStatus()
                PLog.i("KttModifyReceiverInfoDialog", "$province  $city  $district")
            }
            addressPicker?.let {
                it.show()
            }
        }
        val detailEditText = view.findViewById<EditText?>(OrderViewIds.receiver_address_detail_et)
        detailEditText?.setText(orderItem.receiverAddressDetail ?: "")
        detailEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }
            override fun afterTextChanged(editable: Editable?) {
                editable?.toString()?.let {
                    receiverAddressDetail = it
                    changeConfirmStatus()
                }
            }
        })
        view.findViewById<ImageView?>(OrderViewIds.clear_address_detail_iv)?.setOnClickListener {
            // Setting the text to empty also fires the detail watcher, which stores the empty
            // string and disables the button.
            receiverAddressDetail = null
            detailEditText?.setText("")
        }
        // The pair holds a success flag and the parent order number. On success the number is sent
        // back under "parent_order_sn" with result code 19 before dismissing. On failure nothing
        // happens here.
        viewModel.siteOperationLiveData.observe(this.viewLifecycleOwner) { (first, second) ->
            if (first) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.modify_receiver_info_success))
                callback?.send(19, createBundle("parent_order_sn" to second))
                dismiss()
            }
        }
        confirmBtn.setOnClickListener {
            // When Throttle.checkThrottleWithin(800L) returns true, the tap is ignored, so quick
            // repeated taps do not send repeated requests.
            if (Throttle.checkThrottleWithin(800L)) return@setOnClickListener
            val name = receiverName
            if (name.isNullOrEmpty()) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.receiver_name_empty_tip))
                return@setOnClickListener
            }
            // The limit counts Kotlin string length. A 21-character name is rejected and a
            // 20-character one passes.
            if (name.length > 20) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.receiver_name_too_long_tip))
                return@setOnClickListener
            }
            val mobile = receiverMobile
            // An empty mobile skips both checks. A non-empty one must have 11 characters and start
            // with "1": "13800000000" passes, while "1380000000" (10 characters) and "23800000000"
            // both fail.
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile?.length != 11) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.receiver_mobile_invalid_tip))
                    return@setOnClickListener
                }
                if (!mobile.startsWith("1")) {
                    ToastUtils.showToastMessage(AppContextHolder.getContext().getString(OrderResourceIds.receiver_mobile_invalid_tip))
                    return@setOnClickListener
                }
            }
            viewModel.modifyReceiverAddress(
                receiverName, receiverMobile, receiverAddressProvinceId,
                receiverAddressProvince, receiverAddressCityId, receiverAddressCity, receiverAddressDistrictId,
                receiverAddressDistrict, receiverAddressDetail, orderItem.activityNo, orderItem.parentOrderSn, listOf(), false
            )
        }
        // setOnClickListener makes the button clickable again, so this call has to come after it
        // to restore the disabled state when a field is empty.
        changeConfirmStatus()
        viewModel.regionsInfoLiveData.observe(viewLifecycleOwner) { resp ->
            try {
                // Only the children of the first region are cached, as JSON under
                // "china_regions_info". An empty regions list makes get(0) throw, and the catch
                // just logs that.
                if (resp?.regions?.get(0) != null) {
                    val chinaRegions = resp.regions!![0].children
                    if (chinaRegions.isNullOrEmpty()) return@observe
                    val regionsStr = Gson().toJson(chinaRegions)
                    MMKV.getGlobalConfig().encodeString("china_regions_info", regionsStr)
                }
            } catch (e: Exception) {
                PLog.i("KttModifyReceiverInfoDialog", e.message ?: "")
            }
        }
        // Setting the text fires each field's watcher, so the loaded values also replace
        // receiverName, receiverMobile and receiverAddressDetail and re-evaluate the button. A
        // null value clears the field.
        viewModel.sceneLiveData.observe(this.viewLifecycleOwner) {
            userNameEditText?.setText(it?.receiverName ?: "")
            mobileEditText?.setText(it?.receiverMobile ?: "")
            detailEditText?.setText(it?.receiverAddressDetail ?: "")
        }
        // Tapping the content area drops focus from all three inputs and hides the soft keyboard.
        view.findViewById<View?>(OrderViewIds.dialog_content)?.setOnClickListener {
            userNameEditText?.clearFocus()
            mobileEditText?.clearFocus()
            detailEditText?.clearFocus()
            val imm = SensitiveApiGuard.getSystemServiceByName(requireContext(), Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(mobileEditText?.windowToken, 0)
        }

        // This runs last, after sceneLiveData is observed, so the loaded receiver info is applied
        // to the inputs. A missing parent order number is sent as an empty string.
        viewModel.queryReceiverInfo(orderItem.parentOrderSn ?: "")
    }
}
