/*
 * Shows an app information screen as a Compose view inside a fragment: a white card with a
 * check-update row and a service-contact row, and at the bottom the version line and an ICP line.
 * Before the view is built, onCreateViewBody reads a JSON record from the MMKV setting scene and
 * sets showTips from its checkUpdateShowRedPoint flag. AddContentView seeds the check-update row
 * from that field, so showTips must be set before the first composition. Tapping the update row
 * clears the stored flag when the badge is showing, hides the badge in the UI state and hands off
 * to UpgradeManager. The other row and the ICP text navigate through Router.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.common.utils.StringUtils
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.UpgradeRedPointInfo
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.router.Router
import com.valdanor.router.annotation.Route

import appinfo.AppBuildInfo

import upgrade.UpgradeManager

/**
 * Registers the fragment with Router under the path app_info_page.
 */
@Route("app_info_page")
class AppInfoFragment : BaseFragment() {

    /**
     * Whether the stored record asks for the new-version badge. It is written once in
     * onCreateViewBody and read only when the check-update row state is first remembered, so later
     * changes to it do not reach the UI.
     */
    private var showTips: Boolean = false

    /**
     * checkUpdate is the row's showTips value at tap time. When it is true, the stored red-point
     * record is read again, its checkUpdateShowRedPoint is set to false and it is written back
     * under the same key, so the badge stays hidden on the next visit. When it is false, the store
     * is left alone. In both cases UpgradeManager.showUpgrade runs afterwards.
     */
    private fun checkAppUpdate(checkUpdate: Boolean) {
        if (checkUpdate) {
            //获取更新弹框状态
            val updateRedPointInfo: String? = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                .readString("upgrade_app_red_point_info", "")
            // HTML escaping is off, so characters such as < or = in the record are written back as
            // they are rather than as unicode escapes.
            val gson = GsonBuilder().disableHtmlEscaping().create()
            var upgradeRedPointInfo: UpgradeRedPointInfo? = null
            try {
                // An empty stored string parses to null, and malformed JSON throws into the catch
                // below. Both leave upgradeRedPointInfo null, so nothing is written back.
                upgradeRedPointInfo = gson.fromJson<UpgradeRedPointInfo>(updateRedPointInfo,
                    object : TypeToken<UpgradeRedPointInfo?>() {}.type)
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
            // Only a successfully parsed record is updated. The whole object is serialized again,
            // so its other fields are kept.
            upgradeRedPointInfo?.apply {
                checkUpdateShowRedPoint = false
                MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                    .encodeString("upgrade_app_red_point_info", gson.toJson(this))
            }
        }

        UpgradeManager.getInstance(requireContext()).showUpgrade(this)
    }

    private fun checkServiceContact() {
        // Navigates via Router to this page route, alias query included, on behalf of this
        // fragment.
        Router.build("wdrpplbr.html?ktt_alias=ktt_user_services_agreement").go(this)
    }

    /**
     * Builds the text placed into the version pattern. The real version name, "(", the first six
     * characters of COMMIT_ID and ")" are handed to StringUtils.getAppendString in that order.
     */
    private fun getAppVersionInfo(): String {
        try {
            // substring throws if COMMIT_ID is shorter than six characters. The catch then logs,
            // and the method falls back to the bare version name.
            val commitId = AppBuildInfo.COMMIT_ID.substring(0, 6)
            return StringUtils.getAppendString(
                AppBuildInfo.getRealVersionName(),
                "(",
                commitId,
                ")"
            )
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }
        return AppBuildInfo.getRealVersionName()
    }

    private fun goIcpPage() {
        // The ICP line opens the generic web_page route, with the filing site passed in its url
        // extra.
        Router.build("web_page")
            .with("url", "https://beian.miit.gov.cn/#/home")
            .go(this)
    }

    private fun jumpToAppStore() {
        try {
            val uri = Uri.parse("market://details?id=" + AppContextHolder.getContext().packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: Exception) {
            PLog.i(TAG, e.message?: "")
            ToastUtils.showToastMessage(
                ResourceUtils.getString(R.string.open_app_store_failed)
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // View creation is delegated to FragmentViewUtils.createView with the same arguments.
        return FragmentViewUtils.createView(this, inflater, container, savedInstanceState)
    }

    /**
     * Reads the stored badge state before returning the ComposeView, so showTips is ready when
     * AddContentView first composes.
     */
    fun onCreateViewBody(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The current_app_version string is used as a format pattern, with the result of
        // getAppVersionInfo as its single argument.
        val versionInfo = String.format(
            ResourceUtils.getString(R.string.current_app_version),
            getAppVersionInfo()
        )
        //获取更新弹框状态
        val updateRedPointInfo: String? = MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
            .readString("upgrade_app_red_point_info", "")
        val gson = GsonBuilder().disableHtmlEscaping().create()
        var upgradeRedPointInfo: UpgradeRedPointInfo? = null
        try {
            upgradeRedPointInfo = gson.fromJson<UpgradeRedPointInfo>(updateRedPointInfo,
                object : TypeToken<UpgradeRedPointInfo?>() {}.type)
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
        }

        // A missing or unparsable record counts as no badge.
        showTips = upgradeRedPointInfo != null && upgradeRedPointInfo.checkUpdateShowRedPoint

        // The ComposeView fills the screen with the background colour and hosts AddContentView.
        return ComposeView(requireContext()).apply {
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color(ResourceUtils.getColor(R.color.colorBackground))
                ) {
                    AddContentView(versionInfo)
                }
            }
        }
    }

    @Composable
    fun AddContentView(versionInfo: String) {
        // remember keeps this item across recompositions, and it is built from showTips only on
        // first composition. Replacing it through the delegated setter makes the row recompose.
        var checkUpdateItem by remember {
            mutableStateOf(
                OperateItem(
                    ResourceUtils.getString(R.string.check_update),
                    OPERATE_TYPE_CHECK_APP_UPDATE,
                    showTips, ResourceUtils.getString(R.string.new_version_tips)
                )
            )
        }
        // This row never shows a badge, so only a title and a type are given.
        var checkServiceContact by remember {
            mutableStateOf(
                OperateItem(
                    ResourceUtils.getString(R.string.service_contact),
                    OPERATE_TYPE_CHECK_SERVICE_CONTACT
                )
            )
        }

        // The outer box stacks two full-width children: the card, aligned to the top, and the
        // version footer, aligned to the bottom end.
        Box(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Surface(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    color = Color.White
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Dividers 0.5 dp high sit above, between and below the two rows.
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(0.5.dp),
                            color = Color(ResourceUtils.getColor(R.color.colorDivider))
                        )
                        // 检测更新
                        addOperateItem(
                            item = checkUpdateItem
                        ) {
                            // it is the item captured by addOperateItem, so it.showTips is the
                            // badge state at tap time. The copy with showTips false then hides the
                            // badge at once. For example, with showTips true the first tap clears
                            // both storage and badge; a second tap passes false, so storage is not
                            // touched.
                            checkAppUpdate(it.showTips)
                            checkUpdateItem = it.copy(showTips = false)
                        }
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(0.5.dp),
                            color = Color(ResourceUtils.getColor(R.color.colorDivider))
                        )
                        // 服务与联系
                        addOperateItem(
                            item = checkServiceContact
                        ) {
                            checkServiceContact()
                        }
                        Divider(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(0.5.dp),
                            color = Color(ResourceUtils.getColor(R.color.colorDivider))
                        )
                    }
                }
            }

            // The footer sits at the bottom of the screen, independent of the card height.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The version line is centred and sits 6 dp above the ICP line.
                    Text(
                        text = versionInfo,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = 6.dp),
                        fontSize = 12.sp,
                        color = Color(ResourceUtils.getColor(R.color.colorVersion)),
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = ResourceUtils.getString(R.string.ktt_icp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = 20.dp)
                            .clickable {
                                // The ICP text is clickable with the default press indication,
                                // unlike the rows.
                                goIcpPage()
                            },
                        fontSize = 12.sp,
                        color = Color(ResourceUtils.getColor(R.color.colorVersion)),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    /**
     * Draws one row: the title at the start and an arrow at the end. When the item has showTips
     * set and a non-empty tipsDesc, a pill label and a short line are chained to the left of the
     * arrow. A tap passes the item back through onClickItem.
     */
    @Composable
    fun addOperateItem(
        item: OperateItem, onClickItem: (OperateItem) -> Unit,
    ) {
        ConstraintLayout(
            modifier =
            Modifier
                .padding(12.dp)
                .fillMaxWidth()
                .height(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // When ClickThrottle.isWithinGap(300) reports true, the tap is dropped, so
                    // rapid repeat taps do not run the callback twice.
                    if (ClickThrottle.isWithinGap(300)) {
                        return@clickable
                    }
                    // The item passed back is the one this composition received, so its showTips
                    // matches what is drawn.
                    onClickItem.invoke(item)
                },
        ) {
            // btnLabel and divideView are constrained only when the badge shows. checkImg is
            // always used.
            val (tvTitle, btnLabel, divideView, checkImg) = createRefs()
            Text(
                text = item.title,
                modifier = Modifier.constrainAs(tvTitle) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                color = Color(ResourceUtils.getColor(R.color.colorItem)),
                fontSize = 16.sp
            )

            // TextUtils.isEmpty treats a null and an empty tipsDesc alike, so a flagged item
            // without text shows no label.
            if (item.showTips && !TextUtils.isEmpty(item.tipsDesc)) {
                Button(
                    onClick = {},
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .constrainAs(btnLabel) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            // The label ends at the line and the line ends at the arrow, giving
                            // label, 4 dp line and arrow from left to right.
                            end.linkTo(divideView.start)
                        }
                        .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp),
                    shape = RoundedCornerShape(26.dp),
                    border = BorderStroke(width = 0.5.dp, color = Color(0xFFFF4B4B)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFFFF4B4B),
                        contentColor = Color(0xFFFF4B4B)
                    ),
                    contentPadding = PaddingValues(
                        start = 4.dp,
                        top = 2.dp, end = 4.dp, bottom = 2.dp
                    ),
                ) {
                    // The null fallback only satisfies the type, since the guard above already
                    // rules out null.
                    Text(
                        text = item.tipsDesc ?: "",
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
                Divider(
                    modifier = Modifier
                        .width(4.dp)
                        .height(0.5.dp)
                        .constrainAs(divideView) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(checkImg.start)
                        },
                    color = Color(ResourceUtils.getColor(R.color.colorDividerAlt))
                )
            }

            // The arrow is pinned to the row end and centred vertically by linking its top and
            // bottom to the parent.
            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "查看图标",
                modifier = Modifier
                    .size(12.dp, 24.dp)
                    .constrainAs(checkImg) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                alignment = Alignment.Center
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The toolbar is set up on every start: the left button is visible and the app info title
        // is shown.
        toolbar.setLeftVisible(true).setTitle(ResourceUtils.getString(R.string.app_info_title))
    }

    companion object {

        const val TAG = "AppInfoFragment"

        /**
         * Type codes carried by each OperateItem. The click handlers are chosen per row in
         * AddContentView, not from these values.
         */
        const val OPERATE_TYPE_CHECK_APP_UPDATE = 0

        const val OPERATE_TYPE_CHECK_SERVICE_CONTACT = 1

        const val OPERATE_TYPE_CHECK_PRIVACY_POLICY = 2
    }

}
