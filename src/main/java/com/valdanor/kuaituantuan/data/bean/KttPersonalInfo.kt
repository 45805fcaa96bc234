/*
 * Holds one profile record read from JSON by Gson, plus a few getters that derive display values
 * from it. Snake_case properties take their JSON keys from their own names, while camelCase ones
 * are mapped through @SerializedName. Every constructor parameter has a default, so a key missing
 * from the JSON leaves that default in place. The getters only read properties and share no other
 * state, so they can be called in any order.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty
import com.valdanor.kuaituantuan.data.service.CaptDataItem
import com.valdanor.kuaituantuan.data.service.CurCaptLevel
import com.valdanor.kuaituantuan.data.service.MainCategoryItem

@Keep
class KttPersonalInfo(
    val intro_img_preview: List<String>? = null,

    val shop_info: ShopInfo? = null,

    val captain_intro_status: Int? = null,

    val activity_category_stat_list: List<ActivityCategoryStatListItem>? = null,

    val intro_text_preview: String? = null,

    val is_theme_decoration: Boolean? = false,

    val only_default_category: Boolean? = false,

    val rec_commission_rate: Long? = null,

    val prize_deco: Map<String, PrizeDecoMapValueItem>? = null,

    val hide_contact: Boolean? = false,

    val follower_count: Long? = null,

    val apply_audit_status: Int? = null,

    val is_admin: Int? = null,

    val avatar_frame: String? = null,

    val captain_text_preview: String? = null,

    val subscribed: Boolean? = false,

    val vip_info: VipInfo? = null,

    @ApiModelProperty("是否帮卖团长")
    @SerializedName("is_help_sell")
    val isIxviLin: Boolean = false,

    val show_help_sell_section: Boolean? = false,

    val tag_list: List<Any?>? = null,

    val mark_ext_info: List<MarkExtInfoItem?>? = null,

    val follower_avatar_list: List<String>? = null,

    val introduction: String? = null,

    val lat: String? = null,

    val point_mall_info: PointMallInfo? = null,

    val can_show_december_festival_tag: Boolean? = false,

    val order_count: Long? = null,

    val lng: String? = null,

    val bg_url: String? = null,

    val show_captain_intro_section: Boolean? = false,

    val show_supply_intro: Boolean? = false,

    val supply_intro_status: Int? = null,

    val captain_img_preview: List<String>? = null,

    val avatar: String? = null,

    val global_first_discount_info: GlobalFirstDiscountInfo? = null,

    val help_sell_cnt_txt: String? = null,

    val self_label_preview: List<SelfLabelPreviewItem>? = null,

    val sub_bg_url: String? = null,

    val help_sell_avatar: List<String>? = null,

    val prize_nos: List<Int>? = null,

    val nick_name: String? = null,

    val had_helped: Boolean? = false,

    val show_captain_intro: Boolean? = false,

    val position: String? = null,

    val show_category: Boolean? = false,

    val mx_uin: String? = null,

    @ApiModelProperty("简介")
    @SerializedName("public_captain_text_preview")
    val publicCaptainTextPreview: String = "",

    @ApiModelProperty("主营类目")
    @SerializedName("main_category")
    val mainCategoryList: List<MainCategoryItem> = arrayListOf(),

    @ApiModelProperty("数据项展示")
    @SerializedName("capt_data")
    val captDataList: List<CaptDataItem> = arrayListOf(),

    @ApiModelProperty("带货等级")
    @SerializedName("cur_capt_level")
    val curCaptLevel: CurCaptLevel? = null,


    @ApiModelProperty("是否展示主动申请帮卖按钮")
    @SerializedName("show_apply_help_sell")
    val showApplyIxviLin: Boolean = false
) {

    // Returns introduction when it has text and otherwise falls back to publicCaptainTextPreview.
    // For example, introduction "" or null gives publicCaptainTextPreview, and introduction "abc"
    // gives "abc".
    fun getIntro(): String? {
        // Copying the property into a local lets isNullOrEmpty smart-cast the value used in the
        // else branch.
        val intro = introduction
        return if (intro.isNullOrEmpty()) publicCaptainTextPreview else intro
    }

    // Builds one display string from the cateName of each main category, keeping the list order.
    // For example, names "A" and "B" give "A、B", and an empty mainCategoryList gives "".
    fun getMainCategory(): String {
        // The list element type is String?, so a null cateName is added without a check.
        // joinToString then writes such an entry as the text null.
        val list = arrayListOf<String?>().apply {
            mainCategoryList.forEach { add(it.cateName) }
        }
        // The separator is the full-width enumeration comma, with no space around it.
        return list.joinToString("、")
    }

    // Gives null whenever curCaptLevel is absent, so callers must handle a missing level.
    fun getLevel(): Int? {
        return curCaptLevel?.level
    }

    // Writes a one-line dump of the properties for logging. publicCaptainTextPreview is the only
    // value shown in single quotes.
    override fun toString(): String {
        return "KttPersonalInfo(intro_img_preview=$intro_img_preview, shop_info=$shop_info, captain_intro_status=$captain_intro_status, activity_category_stat_list=$activity_category_stat_list, intro_text_preview=$intro_text_preview, is_theme_decoration=$is_theme_decoration, only_default_category=$only_default_category, rec_commission_rate=$rec_commission_rate, prize_deco=$prize_deco, hide_contact=$hide_contact, follower_count=$follower_count, apply_audit_status=$apply_audit_status, is_admin=$is_admin, avatar_frame=$avatar_frame, captain_text_preview=$captain_text_preview, subscribed=$subscribed, vip_info=$vip_info, isIxviLin=$isIxviLin, show_help_sell_section=$show_help_sell_section, tag_list=$tag_list, mark_ext_info=$mark_ext_info, follower_avatar_list=$follower_avatar_list, introduction=$introduction, lat=$lat, point_mall_info=$point_mall_info, can_show_december_festival_tag=$can_show_december_festival_tag, order_count=$order_count, lng=$lng, bg_url=$bg_url, show_supply_intro=$show_supply_intro, supply_intro_status=$supply_intro_status, captain_img_preview=$captain_img_preview, avatar=$avatar, global_first_discount_info=$global_first_discount_info, help_sell_cnt_txt=$help_sell_cnt_txt, self_label_preview=$self_label_preview, sub_bg_url=$sub_bg_url, help_sell_avatar=$help_sell_avatar, prize_nos=$prize_nos, nick_name=$nick_name, had_helped=$had_helped, show_captain_intro=$show_captain_intro, position=$position, show_category=$show_category, mx_uin=$mx_uin, publicCaptainTextPreview='$publicCaptainTextPreview', mainCategoryList=$mainCategoryList, captDataList=$captDataList, curCaptLevel=$curCaptLevel, showApplyIxviLin=$showApplyIxviLin)"
    }


    // True when the server flag is set or when the audit status is 0, so every case where
    // isApplyIxviLin() is true also returns true here. A null status counts only through the
    // flag.
    fun canShowApplyIxviLin(): Boolean {
        return showApplyIxviLin || (apply_audit_status != null && apply_audit_status == 0)
    }

    // Narrower than canShowApplyIxviLin because it ignores the showApplyIxviLin flag and depends
    // only on the audit status.
    fun isApplyIxviLin(): Boolean {
        // Only an audit status of exactly 0 gives true. A null status or any other number gives
        // false.
        return apply_audit_status != null && apply_audit_status == 0
    }
}
