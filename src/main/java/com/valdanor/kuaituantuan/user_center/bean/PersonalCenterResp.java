/*
 * Holds the personal-center reply that Gson fills from JSON, matching each field to its
 * @SerializedName key, while @Keep stops minification from stripping the class. Shop data sits in
 * the nested ShopStatus and level data in CurLevel. The outer helpers getActivityNo and
 * isShopOpened reach into shopStatus and fall back to an empty string or false when it is null.
 * Primitive fields missing from the JSON keep Java defaults, so a missing count or amount reads as
 * 0 and a missing flag as false.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.ApiModelProperty;

import java.util.List;
import java.util.Map;

@Keep
public class PersonalCenterResp {
    /**
     * Amounts in this class are whole fen, one hundredth of a yuan, held in long; for example 1234
     * here stands for 12.34.
     */
    @ApiModelProperty(value = "可用余额（分）")
    @SerializedName("available_balance")
    private long availableBalance;

    @ApiModelProperty(value = "粉丝数量")
    @SerializedName("follower_count")
    private long followerCount;

    @ApiModelProperty(value = "开团数量")
    @SerializedName("activity_count")
    private long activityCount;

    /**
     * Elements are declared as Object, so Gson builds them as generic maps, lists, strings and
     * Double numbers, not typed beans.
     */
    @ApiModelProperty(value = "团购分类统计数据")
    @SerializedName("activity_category_stat_list")
    private List<Object> activityCategoryStatList;

    @ApiModelProperty(value = "用户昵称")
    @SerializedName("nick_name")
    private String nickName;

    @ApiModelProperty(value = "用户头像")
    @SerializedName("avatar")
    private String avatar;

    @ApiModelProperty(value = "头像框")
    @SerializedName("avatar_frame")
    private String avatarFrame;

    @ApiModelProperty(value = "用户标志（加密后）")
    @SerializedName("user_no")
    private String userNo;

    @ApiModelProperty(value = "团长uin")
    @SerializedName("uin")
    private String uin;

    @ApiModelProperty(value = "可提现金额（分）")
    @SerializedName("withdrawable_amt")
    private long withdrawableAmt;

    @ApiModelProperty(value = "快团团特殊业务冻结金额 (分)")
    @SerializedName("frozen_amt_for_biz")
    private long frozenAmtForBiz;

    @ApiModelProperty(value = "填写身份时带入scene")
    @SerializedName("new_bee_scene")
    private String newBeeScene;

    @ApiModelProperty(value = "头像来源")
    @SerializedName("avatar_source")
    private int avatarSource;

    @ApiModelProperty(value = "身份信息 0-未开过团 1-开过团")
    @SerializedName("user_role_type")
    private int userRoleType;

    @ApiModelProperty(value = "主页功能模块样式 1-团长功能 0-团员功能")
    @SerializedName("center_menu_mod")
    private int centerMenuMod;

    @ApiModelProperty(value = "是否仅有默认分类")
    @SerializedName("only_default_category")
    private boolean onlyDefaultCategory;

    @ApiModelProperty(value = "是否企业认证用户")
    @SerializedName("is_enterprise_tag_user")
    private boolean isEnterpriseTagUser;

    /**
     * Values are Object too, so each entry keyed by prize number arrives as a generic Gson
     * structure that must be cast or inspected before use.
     */
    @ApiModelProperty(value = "活动奖励装修详情 key-prizeNo")
    @SerializedName("prize_deco")
    private Map<String, Object> prizeDeco;

    @ApiModelProperty(value = "带货等级")
    @SerializedName("cur_level")
    private CurLevel curLevel;

    @ApiModelProperty(value = "是否展示团购分类统计数据")
    @SerializedName("show_category")
    private boolean showCategory;

    /**
     * Returns the shop's activity number, or an empty string when shop_status was absent; if
     * shop_status is present but lacks activity_no, the result is null, not empty.
     */
    public String getActivityNo() {
        return shopStatus != null ? shopStatus.activityNo : "";
    }

    @SerializedName("bg_url")
    private String bgUrl;

    @ApiModelProperty(value = "不可提现金额（分）")
    @SerializedName("limited_balance")
    private long limitedBalance;



    @ApiModelProperty(value = "数据中心入口展示 1-展示入口")
    @SerializedName("date_center_entry")
    private int dateCenterEntry;

    /**
     * Any non-zero value turns the entry on, so 1 yields true, and 0 or a missing
     * date_center_entry key yields false.
     */
    public boolean showDataCenterEntry() {
        return dateCenterEntry != 0;
    }

    /**
     * Null-safe shortcut for the shop check: a missing shop_status, or any status other than 2
     * such as 1 for eligible but not opened, gives false.
     */
    public boolean isShopOpened() {
        return shopStatus != null && shopStatus.isOpened();
    }

    public CurLevel getCurLevel() {
        return curLevel;
    }

    /**
     * Level details for the user; within this class only level has a getter, and the thresholds
     * and visible privilege numbers are read only by toString.
     */
    public static class CurLevel {
        @ApiModelProperty(value = "等级")
        @SerializedName("level")
        private int level;

        @ApiModelProperty(value = "下一级门槛")
        @SerializedName("next_threshold")
        private long nextThreshold;

        @ApiModelProperty(value = "当前等级可见权益编号")
        @SerializedName("visible_priv_no")
        private List<Integer> visiblePrivNo;

        @ApiModelProperty(value = "当前等级门槛")
        @SerializedName("threshold")
        private long threshold;

        public int getLevel() {
            return level;
        }

        /**
         * Formats all four fields; a null visiblePrivNo prints as the text null.
         */
        @Override
        public String toString() {
            return "CurLevel{" +
                    "level=" + level +
                    ", nextThreshold=" + nextThreshold +
                    ", visiblePrivNo=" + visiblePrivNo +
                    ", threshold=" + threshold +
                    '}';
        }
    }

    @ApiModelProperty(value = "开店状态")
    @SerializedName("shop_status")
    private ShopStatus shopStatus;

    /**
     * Shop details nested under shop_status; the enclosing class reads the private activityNo
     * directly, which Java allows for nested classes.
     */
    public static class ShopStatus {
        @SerializedName("activity_no")
        private String activityNo;

        @ApiModelProperty(value = "店铺开通状态 0-无资格、 1-有资格未开通、 2-已开通")
        @SerializedName("shop_open_status")
        private int shopOpenStatus;

        @SerializedName("shop_logo")
        private String shopLogo;

        @SerializedName("shop_introduction")
        private String shopIntroduction;

        @SerializedName("shop_name")
        private String shopName;

        @SerializedName("shop_id")
        private long shopId;

        /**
         * Only status 2 means opened; 0, 1 and any other number return false.
         */
        public boolean isOpened() {
            return shopOpenStatus == 2;
        }

        /**
         * Lists all six shop fields; null strings show as null inside the quotes.
         */
        @Override
        public String toString() {
            return "ShopStatus{" +
                    "shopId=" + shopId +
                    ", activityNo='" + activityNo + '\'' +
                    ", shopOpenStatus=" + shopOpenStatus +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopIntroduction='" + shopIntroduction + '\'' +
                    ", shopName='" + shopName + '\'' +
                    '}';
        }
    }

    @ApiModelProperty(value = "是否展示底部协议提醒")
    @SerializedName("show_pact_alarm_tips")
    private boolean showPactAlarmTips;

    @ApiModelProperty(value = "访问者类型 1-新用户 4-新团长(出承接活动)")
    @SerializedName("visitor_type")
    private int visitorType;

    /**
     * Covers every field of the outer class in an order unlike the declarations; curLevel and
     * shopStatus print through their own toString, or as null when absent.
     */
    @Override
    public String toString() {
        return "PersonalCenterResp{" +
                "userRoleType=" + userRoleType +
                ", newBeeScene='" + newBeeScene + '\'' +
                ", activityCategoryStatList=" + activityCategoryStatList +
                ", onlyDefaultCategory=" + onlyDefaultCategory +
                ", isEnterpriseTagUser=" + isEnterpriseTagUser +
                ", prizeDeco=" + prizeDeco +
                ", availableBalance=" + availableBalance +
                ", followerCount=" + followerCount +
                ", centerMenuMod=" + centerMenuMod +
                ", userNo='" + userNo + '\'' +
                ", withdrawableAmt=" + withdrawableAmt +
                ", avatarFrame='" + avatarFrame + '\'' +
                ", activityCount=" + activityCount +
                ", uin='" + uin + '\'' +
                ", dateCenterEntry=" + dateCenterEntry +
                ", frozenAmtForBiz=" + frozenAmtForBiz +
                ", curLevel=" + curLevel +
                ", shopStatus=" + shopStatus +
                ", bgUrl='" + bgUrl + '\'' +
                ", limitedBalance=" + limitedBalance +
                ", avatarSource=" + avatarSource +
                ", avatar='" + avatar + '\'' +
                ", showPactAlarmTips=" + showPactAlarmTips +
                ", nickName='" + nickName + '\'' +
                ", showCategory=" + showCategory +
                ", visitorType=" + visitorType +
                '}';
    }
}
