/*
 * Bottom sheet that lets the user create a new moment, pick existing ones for an activity, or
 * cancel, and reports the newly added moment ids through MomentEditCallback. Creating opens the
 * publish page with a MomentEditResultReceiver, which later puts the new id into
 * selectedMomentIds. Selecting opens a web page and waits for the MASS_MOMENT_LINK message on
 * MessageCenter; the listener is registered in onCreate and unregistered in dismiss. When ids are
 * added, they go at the front of selectedMomentIds, and the whole list is sent to
 * mapMomentsWithKtt before the callback runs on the main thread. Instances come only from create,
 * which fills every lateinit field.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.pinduoduo.basekit.message.Message0
import com.valdanor.pinduoduo.basekit.message.MessageCenter
import com.valdanor.pinduoduo.basekit.message.MessageReceiver
import com.valdanor.router.Router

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

class MomentEditBottomSheetDialog private constructor(private val activity: FragmentActivity) :
    SafeBottomSheetDialog(activity), MessageReceiver {

    /**
     * The caller's own list, assigned by reference in create, so the inserts at index 0 made here
     * and by MomentEditResultReceiver are visible to the caller.
     */
    lateinit var selectedMomentIds: MutableList<String>

    /**
     * Holds the activity number from create; it is sent as collection_activity_no in the selection
     * page URL and with every mapping request.
     */
    lateinit var userId: String

    lateinit var pageSn: String

    lateinit var pageId: String

    var callback: MomentEditCallback<List<String>>? = null

    /**
     * Unregistering here stops further MASS_MOMENT_LINK messages from reaching a closed sheet.
     */
    override fun dismiss() {
        try {
            MessageCenter.getInstance().unregister(this)
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the full selection, not only the new ids; an empty list makes no request at all.
     */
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
        // Without is_add_new the ids are still reported, but they are neither added to the
        // selection nor mapped.
        val isAddNew = if (message0.payload.has("is_add_new")) {
            message0.payload.getBoolean("is_add_new")
        } else {
            false
        }
        // With no moments_id_list array, the callback gets an empty list and nothing is mapped.
        val momentIdArray = try {
            message0.payload.getJSONArray("moments_id_list")
        } catch (e: Exception) {
            val momentIds = ArrayList<String>()
            callback!!.onResult(momentIds, this)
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
                // Drops empty ids and ids already selected, so the callback sees only new ones:
                // with selected [a] and payload [a, b], moments is [b].
                if (TextUtils.isEmpty(momentId) || selectedMomentIds.contains(momentId)) {
                    continue
                }
                moments.add(momentId!!)
            }
        }
        // Runs on the main thread, where the receiver also changes selectedMomentIds and where the
        // callback may touch views.
        GlobalScope.launch(Dispatchers.Main) {
            if (isAddNew) {
                moments.forEach {
                    if (TextUtils.isEmpty(it)) {
                        return@forEach
                    }
                    // Inserting each at index 0 reverses their order: moments [b, c] with selected
                    // [a] gives [c, b, a].
                    selectedMomentIds.add(0, it)
                }
                mapNewMoment(selectedMomentIds)
            }
            // Called even when isAddNew is false, with the filtered ids.
            callback!!.onResult(moments, this@MomentEditBottomSheetDialog)
        }
    }

    /**
     * Logs one impression for each of the three sheet elements, tagged with the page ids, each
     * time the sheet starts.
     */
    override fun onStart() {
        super.onStart()
        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6533804)
            .opImpression()
            .track()
        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6533803)
            .opImpression()
            .track()
        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6533802)
            .opImpression()
            .track()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gb_moment_edit_sheet)
        // The safe call leaves a button without a listener if the layout lacks it.
        findViewById<View>(R.id.moment_edit_create)?.setOnClickListener { createMoment() }
        findViewById<View>(R.id.moment_edit_select)?.setOnClickListener { selectMoments() }
        findViewById<View>(R.id.moment_edit_cancel)?.setOnClickListener { dismiss() }
        // Matched by the unregister in dismiss.
        MessageCenter.getInstance().register(this, "MASS_MOMENT_LINK")
    }

    /** Held here because the page gets it only through a weak reference. */
    private var resultReceiver: MomentEditResultReceiver? = null

    /**
     * Opens the publish page; the new moment's id comes back through MomentEditResultReceiver.
     */
    private fun createMoment() {
        // The receiver's dialog is set before routing, because onReceiveResult reads it when the
        // result arrives.
        val receiver = MomentEditResultReceiver(activity.lifecycle).also { it.dialog = this }
        resultReceiver = receiver
        Router.build("publish_page").with("callback", WeakMainResultReceiver(receiver)).go(activity)
    }

    /**
     * Opens the page linking published moments to the activity; it answers with the
     * MASS_MOMENT_LINK message.
     */
    private fun selectMoments() {
        // Passes a copy of the selection, so the page's list stays apart from the one this sheet
        // changes.
        Router.build("web_page")
            .with(
                "url",
                "https://mobile.shop.example/wsa_shop_batch_setting.html?page=btach_related&collection_activity_no=$userId"
            )
            .with("moments_id_list", ArrayList(selectedMomentIds))
            .go(activity)
    }

    companion object {
        /**
         * [actNo] is the activity the moments are linked to; [selectedMomentIds] the moments already
         * linked, to which new ones are added in front.
         */
        fun create(
            activity: FragmentActivity,
            actNo: String,
            selectedMomentIds: MutableList<String>,
            callback: MomentEditCallback<List<String>>,
            pageId: String,
            pageSn: String
        ): MomentEditBottomSheetDialog {
            return MomentEditBottomSheetDialog(activity).also {
                it.userId = actNo
                it.selectedMomentIds = selectedMomentIds
                it.callback = callback
                it.pageId = pageId
                it.pageSn = pageSn
            }
        }
    }
}
