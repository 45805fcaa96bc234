package com.xm.kuaituantuan.groupbuy_common

import android.os.Bundle
import android.text.TextUtils

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver

import app.api2.ActivityMomentsReq
import app.api2.MomentsApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

import event.tracking.EventTracker

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException

class MomentEditBottomSheetDialog protected constructor() :
    SafeBottomSheetDialog(null), MessageReceiver {

    lateinit var selectedMomentIds: MutableList<String>

    lateinit var userId: String

    lateinit var pageSn: String

    lateinit var pageId: String

    var callback: MomentEditCallback<List<String>>? = null

    override fun dismiss() {
        try {
            MessageCenter.getInstance().unregister(this)
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    suspend fun mapNewMoment(momentIDList: List<String>) {
        if (momentIDList.isEmpty()) {
            return
        }
        RetrofitManager.getInstance().createService(MomentsApi::class.java)
            .mapMomentsWithKtt(ActivityMomentsReq(userId, momentIDList)).awaitBody()
    }

    override fun onReceive(message0: Message0) {
        if (!TextUtils.equals(message0.name, "MASS_MOMENT_LINK")) {
            return
        }
        val isAddNew = if (message0.payload.has("is_add_new")) {
            message0.payload.getBoolean("is_add_new")
        } else {
            false
        }
        val momentIdArray = try {
            message0.payload.getJSONArray("moments_id_list")
        } catch (e: Exception) {
            val momentIds = ArrayList<String>()
            callback!!
            return
        }
        PLog.d("Share.Gallery", "on material modify page finish, callback ${message0.payload}")
        val moments = mutableListOf<String>()
        momentIdArray.let { jsonArray ->
            for (index in 0..jsonArray.length()) {
                var momentId: String? = null
                try {
                    momentId = jsonArray.getString(index)
                } catch (e: JSONException) {
                }
                if (TextUtils.isEmpty(momentId) || selectedMomentIds.contains(momentId)) {
                    continue
                }
                moments.add(momentId!!)
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            if (isAddNew) {
                moments.forEach {
                    if (TextUtils.isEmpty(it)) {
                        return@forEach
                    }
                    selectedMomentIds.add(0, it)
                }
                mapNewMoment(selectedMomentIds)
            }
            callback!!
        }
    }

    override fun onStart() {
        super.onStart()
        EventTracker.newEventBuilder()
            .append("page_sn", pageSn)
            .append("page_id", pageId)
            .eventId(6533804)
            .impression()
            .submit()
        EventTracker.newEventBuilder()
            .append("page_sn", pageSn)
            .append("page_id", pageId)
            .eventId(6533803)
            .impression()
            .submit()
        EventTracker.newEventBuilder()
            .append("page_sn", pageSn)
            .append("page_id", pageId)
            .eventId(6533802)
            .impression()
            .submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object
}
