/*
 * Gson model of the menu response: a welfare list and a main menu list of MenuItem2 entries, with
 * hasMenu searching the main list for a menu id. MenuItem2 carries display, banner, link, icon,
 * title and optional BubbleInfo data, and MenuDisplayTypeBean wraps a display type value given to
 * its constructor.
 */
package com.valdanor.kuaituantuan.user_center.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.valdanor.kuaituantuan.ApiModelProperty;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;

import java.util.List;
import java.util.Objects;

@Keep
public class KttMenuInfoResp {

    //福利中心
    @SerializedName("welfare_menu_list")
    @ApiModelProperty("福利中心")
    public List<MenuItem2> welfareMenuList;

    //菜单区块
    @SerializedName("menu_list")
    @ApiModelProperty("菜单区块")
    public List<MenuItem2> menuList;

    /**
     * Searches only menuList, never welfareMenuList, and returns false as soon as CollectionUtils2
     * reports menuList empty.
     */
    public boolean hasMenu(Integer menuId) {
        if (CollectionUtils2.isEmpty(menuList)) {
            return false;
        }

        for (MenuItem2 item : menuList) {
            // Objects.equals compares boxed Integers by value, so hasMenu(5) matches an item whose
            // menuId is 5 even when they are distinct Integer objects; a null argument matches an
            // item whose menuId is null.
            if (Objects.equals(item.menuId, menuId)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "KttMenuInfoResp{" +
            "welfareMenuList=" + welfareMenuList +
            ", menuList=" + menuList +
            '}';
    }

    /**
     * One menu entry; boxed fields stay null when their keys are absent, so check before unboxing
     * displayType or showAsTopBanner.
     */
    public static class MenuItem2 {

        @SerializedName("display_type")
        @ApiModelProperty("展示类型 0,null:全部用户，1:团长 2:团员")
        public Integer displayType;

        @SerializedName("show_as_top_banner")
        @ApiModelProperty("是否在顶部展示为banner")
        public Boolean showAsTopBanner;

        @SerializedName("jump_url")
        public String jumpUrl; //跳转地址

        @SerializedName("right_top_extra_icon")
        @ApiModelProperty("右上角额外图片")
        public String rightTopExtraIcon;

        @SerializedName("bubble")
        @ApiModelProperty("气泡：bubbleId:67-官方商品库新用户气泡")
        public BubbleInfo bubble;

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;

        @SerializedName("menu_id")
        public Integer menuId;


        @NonNull
        @Override
        public String toString() {
            // Prints under the WelfareMenuListItem label for every entry, including those from
            // menuList.
            return "WelfareMenuListItem{" +
                "displayType=" + displayType +
                ", showAsTopBanner=" + showAsTopBanner +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", rightTopExtraIcon='" + rightTopExtraIcon + '\'' +
                ", bubble=" + bubble +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", menuId=" + menuId +
                '}';
        }
    }

    /**
     * Optional bubble attached to a menu item, identified only by its boxed bubbleId.
     */
    public static class BubbleInfo {
        @SerializedName("bubble_id")
        public Integer bubbleId;

        @Override
        public String toString() {
            return "Bubble{" +
                "bubbleId=" + bubbleId +
                '}';
        }
    }

    public static class MenuDisplayTypeBean {

        @SerializedName("display_type")
        @ApiModelProperty("1-团长菜单 2-团员菜单")
        public Integer displayType;

        /**
         * The only constructor, so each bean is created with a display type value, which may be
         * null.
         */
        public MenuDisplayTypeBean(Integer displayType) {
            this.displayType = displayType;
        }
    }
}
