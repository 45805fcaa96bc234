/*
 * Static helpers for the help-sell screens, kept in the companion. They report click and
 * impression events under page_sn 122367 and open a media preview through the router. They also
 * filter goods by search text, fetch activity info and then show IxviLinDialog, and share an
 * activity through injected services. Shared state is the lateinit instance and the two lateinit
 * services, which callers must set through createInstance or init and the inject methods before
 * use. The companion's init block calls IxviLinSetupHelper.initialize once, when the class is
 * first initialized.
 */
package com.xm.kuaituantuan.help_sell

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api2.ActivityApi
import com.xm.kuaituantuan.groupbuy.IxviLinDialog
import com.xm.kuaituantuan.help_sell.holder.ImageTextType
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoWithSkuVoV2
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.router.Router
import app.info.KttAppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import org.apache.commons.lang3.RandomStringUtils
import app.callback.MiniProgramService
import app.callback.ShareService
import event.tracking.EventTracker

class IxviLinUtils {

    companion object {
        /**
         * Assigned only by createInstance. Reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: IxviLinUtils

        /**
         * Both services must be set, by injection or the inject methods, before shareIxviLin
         * runs. Otherwise the lateinit access throws.
         */
        @Inject
        lateinit var shareService: ShareService

        @Inject
        lateinit var miniProgramService: MiniProgramService

        /**
         * Runs once, before any companion member is first used, so the setup helper is initialized
         * ahead of every call below.
         */
        init {
            IxviLinSetupHelper.initialize()
        }

        @JvmStatic
        fun createInstance() {
            instance = IxviLinUtils()
        }

        /**
         * Only delegates to createInstance. Each call replaces instance with a new object.
         */
        @JvmStatic
        fun init() {
            createInstance()
        }

        @JvmStatic
        fun injectShareService(shareService: ShareService) {
            Companion.shareService = shareService
        }

        @JvmStatic
        fun injectMiniProgramService(miniProgramService: MiniProgramService) {
            Companion.miniProgramService = miniProgramService
        }

        fun generatePageId(): String {
            // Each call yields a new id built as 122367, the current millis and ten random digits, joined by
            // underscores. Every reportClickEvent and reportExposeEvent call therefore carries its own
            // page_id.
            val pageId = "122367_${System.currentTimeMillis()}_${RandomStringUtils.randomNumeric(10)}"
            Log.i("IxviLinUtils", "pageID : $pageId")
            return pageId
        }

        /**
         * Launched in GlobalScope on the main thread, so the request is not cancelled when the
         * activity goes away. A progress dialog covers the query, and a null result shows nothing.
         */
        fun onIxviLinAction(fragmentActivity: FragmentActivity, newActNo: String, priceInfo: KttActivityPriceInfo) {
            GlobalScope.launch(Dispatchers.Main, block = {
                val dialog = KttProgressDialog(fragmentActivity)
                dialog.show()
                val activityInfo: KttBActivityInfo? = RetrofitManager.getInstance().createService(ActivityApi::class.java)
                    .queryDisplayPageForBusiness(QueryGroupForBusinessDisplayReq(newActNo)).awaitBody()
                dialog.dismiss()
                if (activityInfo != null) {
                    // launchWhenResumed delays the fragment transaction until the activity is
                    // resumed. A DialogFragment shown after the state is saved would throw.
                    fragmentActivity.lifecycleScope.launchWhenResumed {
                        IxviLinDialog.newInstance(priceInfo, activityInfo).show(fragmentActivity.supportFragmentManager, "IxviLinUtils")
                    }
                }
            })

        }

        /**
         * Puts the URL list, start index and an enabled video controller flag into a Bundle and
         * routes to goods_publish_preview with it.
         */
        fun showGoodsPreview(context: Context?, photoUrlList: ArrayList<String>, index: Int) {
            val bundle = Bundle()
            bundle.putStringArrayList("EXTRA_IMAGE_LIST", photoUrlList)
            bundle.putInt("EXTRA_IMAGE_ENTER_INDEX", index)
            bundle.putBoolean("EXTRA_ENABLE_VIDEO_CONTROLLER", true)
            Router.build("goods_publish_preview").with(bundle).go(context)
        }


        /**
         * BigImage and Video wrap content as a one-item list opened at index 0, and non-String
         * content becomes "". SmallImage copies contentList, which is empty when null, and opens
         * at imageClickIndex. Any other type does nothing.
         */
        fun previewImageText(context: Context, data: ImageTextVosItem) {
            when (data.localType) {
                ImageTextType.BigImage -> {
                    val imageUrl = data.content as? String ?: ""
                    showGoodsPreview(context, arrayListOf<String>().apply {
                        add(imageUrl)
                    }, 0)
                }
                ImageTextType.SmallImage -> {
                    val imageList = arrayListOf<String>()
                    data.contentList?.forEach {
                        imageList.add(it)
                    }
                    showGoodsPreview(context, imageList, data.imageClickIndex)

                }
                ImageTextType.Video -> {
                    val videoUrl = data.content as? String ?: ""
                    showGoodsPreview(context, arrayListOf<String>().apply {
                        add(videoUrl)
                    }, 0)
                }
                else -> {
                }
            }
        }

        /**
         * Makes a fresh page id per call, so two reports never share a page_id. To group events,
         * call sendClickEvent with one id.
         */
        fun reportClickEvent(eventId: Int) {
            sendClickEvent(generatePageId(), eventId)
        }

        /**
         * Tags the event with page_sn 122367, the given page_id and eventId as the page element,
         * then tracks it as a click.
         */
        fun sendClickEvent(pageId: String, eventId: Int) {
            EventTracker.newEventBuilder().putParam("page_sn", "122367").putParam("page_id", pageId)
                .pageElementSn(eventId).opClick().track()
        }

        fun reportExposeEvent(eventId: Int) {
            sendExposeEvent(generatePageId(), eventId)
        }

        /**
         * Same parameters as sendClickEvent, but tracked as an impression instead of a click.
         */
        fun sendExposeEvent(pageId: String, eventId: Int) {
            EventTracker.newEventBuilder().putParam("page_sn", "122367").putParam("page_id", pageId)
                .pageElementSn(eventId).opImpression().track()
        }

        /**
         * Empty text returns the same list instance unfiltered. Otherwise it returns a new list of
         * the items whose match is true, in input order. For example, with items A, B and C where
         * only A and C match, the result is [A, C].
         */
        fun searchGoods(
            searchText: String,
            itemList: List<GoodsInfoWithSkuVoV2>
        ): List<GoodsInfoWithSkuVoV2> {
            if (searchText.isEmpty()) {
                Log.i("IxviLinUtils", "searchGoodsNameOrSpec searchText isEmpty")
                return itemList
            }

            val resList = arrayListOf<GoodsInfoWithSkuVoV2>()
            itemList.forEach { goodsItem ->
                if (goodsItem.match(searchText)) {
                    resList.add(goodsItem)
                }
            }
            Log.i("IxviLinUtils", "searchGoodsNameOrSpec searchText:${searchText}, resList.size:${resList.size}")
            return resList
        }

        /**
         * Needs shareService and miniProgramService already set, or the lateinit access throws.
         * The query map carries ACTIVITY_NO, and the path combines the activity number, the proxy
         * number from KttAppInfo and two fixed source strings.
         */
        fun shareIxviLin(context: Context, ixviLinActNo: String, shareText: String?) {
            shareService.shareQueryImage(
                context, "share", null, null, 0, 28,
                HashMap<String, String>().apply {
                    this["ACTIVITY_NO"] = ixviLinActNo
                },
                shareText,
                miniProgramService.buildActivityPath(
                    ixviLinActNo,
                    KttAppInfo.getProxyNo(), "mmxc_home",
                    "mmxc_group_buy"
                ), true
            )
        }
    }
}
