/*
 * Shows a bottom-sheet business card for the user identified by uin, fetched from ShopQueryApi and
 * laid out in rows for WeChat ID, phone and position, each with a copy button, plus chat,
 * mini-program share and card-setting actions. Callers set uin, and the Activity used for chat,
 * through the chained setters before the dialog is shown, because onCreate compares uin with the
 * logged-in uin to pick the title and the isSelf flag that initInfo later reads. init2 clears the
 * cached fields, inflates the layout and stores the fallback avatar, nickname and type. initInfo
 * then overwrites those fields from the response, and the copy, chat and share handlers read
 * whatever the fields hold at click time.
 */
package com.valdanor.kuaituantuan.talvivex

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.logger.Log
import com.valdanor.im.sdk.model.contact.Contact
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.BizCardInfo
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper
import com.valdanor.router.Router
import app.callback.ShareService
import app.info.KttAppInfo
import app.info.LoginSession
import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.ele.lancet.base.annotations.Inject
import imagekit.LeakFixer

/**
 * The constructor values are handed to BizCardDialogHelper in init rather than stored directly;
 * the avatar, nickname and type fields get their values through init2.
 */
class BizCardDialog(
    context: Context,
    avatar: String = "",
    nickname: String = "",
    type: Int = 0
) : SafeBottomSheetDialog(context) {

    /**
     * Kept apart from Dialog.getContext(): init2 may replace it, and it is the context used for
     * LeakFixer, the share call and routing, while toasts, clipboard and inflation use
     * getContext().
     */
    private var context: Context = context
    private var activity: Activity? = null

    // 用户id
    private var uin: String = ""

    // 用户号码
    private var userNo: String? = null

    // 用户头像
    private var avatar: String = ""

    // 用户昵称
    private var nickname: String = ""

    // 微信号
    private var wechatId: String = ""

    // 手机号
    private var phone: String = ""

    // 职位
    private var position: String = ""

    // 是自己吗
    private var isSelf: Boolean = false

    // 弹窗类型（TA的名片0 我的名片1）
    private var type = 0

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this call comes
     * after the fields above have their defaults, and anything it assigns to them is not
     * overwritten.
     */
    init {
        BizCardDialogHelper.showBizCard(this, context, avatar, nickname, type)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCopyWechatClick(view: View) {
        // Copies whatever was last stored; before the response arrives, or after a 20009 response,
        // this is the empty string. The toast appears only when the copy reports success.
        val success = ClipboardUtils.copyToClipboard(getContext(), wechatId)
        if (success) {
            ToastUtils.showToastMessage("复制成功")
        }
    }

    private fun onCopyPhoneClick(view: View) {
        // Same pattern as the WeChat copy, applied to the phone number.
        val success = ClipboardUtils.copyToClipboard(getContext(), phone)
        if (success) {
            ToastUtils.showToastMessage("复制成功")
        }
    }

    private fun onCopyPositionClick(view: View) {
        // Same pattern again, applied to the position.
        val success = ClipboardUtils.copyToClipboard(getContext(), position)
        if (success) {
            ToastUtils.showToastMessage("复制成功")
        }
    }

    private fun onChatClick(view: View) {
        // Chat is allowed only when the current user number matches KttAppInfo.getProxyNo();
        // otherwise a tip from a string resource is shown and the dialog stays open.
        val isMainAccount = LoginSession.isCurrentUserNo(KttAppInfo.getProxyNo())
        if (isMainAccount) {
            Log.i("SafeBottomSheetDialog", "isMainAccount true")
            // The contact is built from uin and from the nickname and avatar fields, which
            // initInfo refreshes on success. activity comes from setActivity and is passed as-is,
            // so it is null if that setter was never called.
            val contact = Contact(uin)
            contact.name = nickname
            contact.avatarUrl = avatar

            ChatApi.getApiImpl().navToChatDetailPage(activity, contact)
            dismiss()
        } else {
            Log.i("SafeBottomSheetDialog", "isMainAccount false")
            ToastUtils.showToastById(R.string.ktt_back_main_account_tip)
        }
    }

    private fun onShareMiniProgramClick(view: View) {
        // Rapid repeated taps are dropped, so only one render-and-share job starts.
        if (ClickThrottle.isRapidClick()) {
            return
        }

        // 分享标题，填入昵称
        val title = String.format(getContext().getString(R.string.card_miniprogram_title), findViewById<TextView>(R.id.tv_nickname)?.text ?: "")

        // 小程序页面路径
        val pagePath = Uri.parse("/packageMain/pages/mall/mall").buildUpon()
            .appendQueryParameter("uin", uin)
            .appendQueryParameter("from","app")
            .build().toString()

        // 分享图片
        val coverView = LayoutInflater.from(getContext()).inflate(R.layout.ktt_feeds_biz_card_share_cover_view, null)
        // The cover view is inflated without a parent and filled on the main thread, then rendered
        // to a bitmap and JPEG-compressed at ImageHelper.shareImageSize on the IO dispatcher. For
        // uin 42 the page path built above is /packageMain/pages/mall/mall?uin=42&from=app. The
        // job runs in GlobalScope, so dismissing the dialog does not cancel it.
        GlobalScope.launch(Dispatchers.Main) {
            initCoverView(coverView)

            val imageBytes = withContext(Dispatchers.IO) {
                val compressToJpeg =
                    ImageHelper.compressToJpeg(BitmapUtils2.renderViewToBitmap(coverView), ImageHelper.shareImageSize)
                compressToJpeg
            }

            // Only the title, the image bytes and the page path carry data; the other arguments
            // are null, empty strings or false.
            shareService.shareMiniProgramPath(
                context,
                title,
                null,
                "",
                imageBytes,
                "",
                "",
                pagePath,
                null,
                false
            )
        }
    }

    /**
     * Being lateinit, reading it before it has been assigned throws
     * UninitializedPropertyAccessException, so a share click needs it set first.
     */
    @Inject
    lateinit var shareService : ShareService

    /**
     * Must finish before the view is rendered, which is why the share job awaits it first. The
     * avatar file is looked up and decoded off the main thread; if decoding fails, decodeFile
     * returns null and that null is set on the image.
     */
    private suspend fun initCoverView(coverView: View) {
        withContext(Dispatchers.Main) {
            val bitmap = withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(LeakFixer.getImageFile(context, avatar)?.absolutePath)
            }
            coverView.findViewById<RoundedImageView>(R.id.riv_avatar).setImageBitmap(bitmap)
            // Each text is written only when its field is non-empty, so empty fields keep the
            // layout's text; a nickname of Ann gives the shop name Ann的小店.
            coverView.findViewById<TextView>(R.id.tv_shop_name).apply {
                if (!TextUtils.isEmpty(nickname)) {
                    text = "$nickname" + "的小店"
                }

            }
            coverView.findViewById<TextView>(R.id.tv_wechat_id).apply {
                if (!TextUtils.isEmpty(wechatId)) {
                    text = wechatId
                }
            }
            coverView.findViewById<TextView>(R.id.tv_phone).apply {
                if (!TextUtils.isEmpty(phone)) {
                    text = phone
                }
            }
            coverView.findViewById<TextView>(R.id.tv_position).apply {
                if (!TextUtils.isEmpty(position)) {
                    text = position
                }
            }
        }

    }

    /**
     * The route is opened with the stored context field after the dialog is dismissed.
     */
    private fun onMyCardSettingClick(view: View) {
        dismiss()
        Router.build("my_card_setting").go(context)
    }

    /**
     * These setters return this for chaining and must run before show(): onCreate reads uin once
     * to set the title, isSelf and the chat button, and initInfo queries with it.
     */
    fun setActivity(activity: Activity): BizCardDialog {
        this.activity = activity
        return this
    }

    fun setUin(uin: String): BizCardDialog {
        this.uin = uin
        return this
    }

    fun setUserNo(userNo: String?): BizCardDialog {
        this.userNo = userNo
        return this
    }

    /**
     * Clears every cached card field, including uin and userNo, before inflating the layout. It
     * must therefore run before setUin, since calling it afterwards would clear uin again.
     */
    fun init2(context: Context, avatar: String, nickname: String, type: Int) {
        uin = ""
        userNo = ""
        this.avatar = ""
        this.nickname = ""
        wechatId = ""
        phone = ""
        position = ""

        setContentView(R.layout.ktt_feeds_layout_biz_card)

        // 加载基本数据
        this.context = context
        this.avatar = avatar
        this.nickname = nickname
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // 设置背景
        window
            ?.findViewById<View>(R.id.container)
            ?.setBackgroundResource(R.drawable.transparent)

        // 设置标题
        val tvTitle = findViewById<TextView>(R.id.tv_title)!!
        // isSelf is decided from uin alone, independently of type; initInfo reads it to choose
        // between hiding an empty row and leaving it visible.
        val isOwner = uin == LoginSession.getUin()
        if (isOwner) {
            isSelf = true
            tvTitle.text = "我的名片"
        } else {
            isSelf = false
            tvTitle.text = "TA的名片"
        }

        // 自己的名片不显示私聊按钮
        val tvChat = findViewById<TextView>(R.id.tv_chat)
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        tvChat?.visibility = if (uin == LoginSession.getUin()) View.INVISIBLE else View.VISIBLE

        // 设置关闭按钮点击事件
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener(::onCloseClick)

        // 加载数据
        GlobalScope.launch { initInfo() }

        // 设置复制微信按钮点击事件
        findViewById<TextView>(R.id.tv_copy_wechat)!!.setOnClickListener(::onCopyWechatClick)

        // 设置复制手机按钮点击事件
        findViewById<TextView>(R.id.tv_copy_phone)!!.setOnClickListener(::onCopyPhoneClick)

        // 设置复制职位按钮点击事件
        findViewById<TextView>(R.id.tv_copy_position)!!.setOnClickListener(::onCopyPositionClick)

        // 设置私聊按钮点击事件
        tvChat?.setOnClickListener(::onChatClick)

        // 设置分享小程序按钮点击事件
        val tvShare = findViewById<TextView>(R.id.tv_share)
        // Sharing uses the nickname view's current text for the title, so before the response
        // arrives it carries whatever text the view already holds.
        tvShare?.setOnClickListener(::onShareMiniProgramClick)

        // 设置名片设置按钮点击事件
        findViewById<LinearLayout>(R.id.ll_card_setting)!!.setOnClickListener(::onMyCardSettingClick)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Requests the card for uin and fills the views on the main thread. There are three outcomes:
     * a successful response fills every row; error code 20009 shows only the fallback avatar and
     * nickname with all rows and the setting entry hidden; any other result, including a null
     * response, shows a retry toast and leaves the views as inflated.
     */
    private suspend fun initInfo() {
        withContext<Unit>(Dispatchers.Main) {
            val infoService = RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
            val call = infoService.queryBizCard(PersonalInfoReq(uin))
            val bizCardInfoResponse = call.awaitResponse()

            // body() may still be null on success; every field then becomes the empty string and
            // the avatar load is skipped.
            if (bizCardInfoResponse?.isSuccessful == true) {
                val info: BizCardInfo? = bizCardInfoResponse.body()

                // 显示头像
                info?.avatar?.let { avatar ->
                    GlideUtils.with(getContext()).load(avatar).into(findViewById<ImageView>(R.id.riv_avatar))
                }

                // 显示昵称
                avatar = bizCardInfoResponse.body()?.avatar ?: ""
                nickname = bizCardInfoResponse.body()?.name ?: ""
                findViewById<TextView>(R.id.tv_nickname)?.text = nickname

                // 显示微信号/隐藏微信号
                wechatId = bizCardInfoResponse.body()?.wechatId ?: ""
                // A blank value leaves the row's layout text untouched; the row is hidden only on
                // someone else's card, so the owner still sees the empty slot. The copy button is
                // made INVISIBLE whenever the value is empty.
                if (!wechatId.isBlank()) {
                    findViewById<TextView>(R.id.tv_wechat_id)!!.text = wechatId
                } else {
                    if (!isSelf) { // 他人名片若无内容直接不显示
                        findViewById<View>(R.id.layout_wechat)?.visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.tv_copy_wechat)!!.visibility = if (TextUtils.isEmpty(wechatId)) View.INVISIBLE else View.VISIBLE

                // 显示手机/隐藏手机
                phone = bizCardInfoResponse.body()?.phone ?: ""
                if (!phone.isBlank()) {
                    findViewById<TextView>(R.id.tv_phone)!!.text = phone
                } else {
                    if (!isSelf) { // 他人名片若无内容直接不显示
                        findViewById<View>(R.id.layout_phone)?.visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.tv_copy_phone)!!.visibility = if (TextUtils.isEmpty(phone)) View.INVISIBLE else View.VISIBLE

                // 显示职位/隐藏职位
                position = bizCardInfoResponse.body()?.position ?: ""
                if (!position.isBlank()) {
                    findViewById<TextView>(R.id.tv_position)!!.text = position
                } else {
                    if (!isSelf) { // 他人名片若无内容直接不显示
                        findViewById<View>(R.id.layout_position)?.visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.tv_copy_position)!!.visibility = if (!TextUtils.isEmpty(position)) View.VISIBLE else View.INVISIBLE

                // 根据type判断弹窗内容
                when (type) {
                    // Any type other than 0 or 1 leaves the setting entry as the layout defines
                    // it.
                    0 -> {
                        // TA的名片
                        findViewById<LinearLayout>(R.id.ll_card_setting)?.visibility = View.GONE
                    }
                    1 -> {
                        // 我的名片
                        findViewById<LinearLayout>(R.id.ll_card_setting)?.visibility = View.VISIBLE
                    }
                }
            }
            // 错误码20009：只显示头像和昵称
            else if (bizCardInfoResponse?.getErrorCode() == 20009L) {
                // 显示头像
                GlideUtils.with(getContext()).load(avatar).into(findViewById<ImageView>(R.id.riv_avatar))
                // 显示昵称
                findViewById<TextView>(R.id.tv_nickname)!!.text = nickname

                // 隐藏设置按钮
                findViewById<LinearLayout>(R.id.ll_card_setting)?.visibility = View.GONE

                // 隐藏微信、手机、职位
                findViewById<View>(R.id.layout_wechat)?.visibility = View.GONE
                findViewById<View>(R.id.layout_phone)?.visibility = View.GONE
                findViewById<View>(R.id.layout_position)?.visibility = View.GONE
            } else {
                ToastUtils.showToastMessage("获取名片信息失败，请重试")
            }
        }
    }

    companion object {
        @JvmStatic
        fun initDialog(dialog: BizCardDialog, context: Context, avatar: String, nickname: String, type: Int) {
            // Static entry point for Java callers; it only forwards to init2.
            return dialog.init2(context, avatar, nickname, type)
        }
    }
}
