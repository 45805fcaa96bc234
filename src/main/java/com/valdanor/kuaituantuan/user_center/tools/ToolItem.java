/*
 * Lists the fixed tool entries, each binding a drawable and a label to display flags and counters.
 * The fields are mutable through setters, and since each enum constant is a single shared
 * instance, any change is seen everywhere that constant is used until the process ends.
 */
package com.valdanor.kuaituantuan.user_center.tools;

import androidx.annotation.DrawableRes;

import com.valdanor.kuaituantuan.user_center.DrawableRes2;

public enum ToolItem {
    /**
     * Arguments are drawable, label, red-point flag and VIP flag; only the first two entries start
     * with the VIP tag on.
     */
    BatchWxCircle(DrawableRes2.batchWxCircle, "批量发朋友圈", false, true ),
    BatchWxGroup(DrawableRes2.batchWxGroup, "群发至群聊", false, true ),
    BatchWxFriend(DrawableRes2.batchWxFriend, "群发给好友", false, false ),
    AlbumMove(DrawableRes2.albumMove, "相册搬家", false, false ),
    CreateKttGroup(DrawableRes2.createKttGroup, "快团团开团", false, false ),
    AlbumCustomer(DrawableRes2.albumCustomer, "联系客服", false, false ),
    AppCheckUpgrade(DrawableRes2.appCheckUpgrade, "检查更新", false, false ),
    AppSetting(DrawableRes2.appSetting, "设置", false, false );

    private @DrawableRes
    int img;//图片src
    private String desc;//描述
    private boolean showRedPoint;//是否显示红点
    private long nums = 0L;//总数
    private long albumPicNum = 0L;//相册搬家-图片数量
    private long albumVideoNum = 0L;//相册搬家-视频数量
    private boolean showVipTag;  //是否显示vip标志

    /**
     * Sets only the drawable, label and two flags; the three counters keep their 0 defaults from
     * the field initializers.
     */
    ToolItem(@DrawableRes int img, String desc, boolean showRedPoint,boolean showVipTag) {
        this.img = img;
        this.desc = desc;
        this.showRedPoint = showRedPoint;
        this.showVipTag = showVipTag;
    }

    /**
     * Resets counters and both flags to off; showVipTag is cleared too, so BatchWxCircle and
     * BatchWxGroup lose their VIP tag until setShowVipTag(true) is called again.
     */
    public void init() {
        nums = 0;
        showRedPoint = false;
        albumPicNum = 0;
        albumVideoNum = 0;
        showVipTag = false;
    }

    public long getAlbumPicNum() {
        return albumPicNum;
    }

    public long getAlbumVideoNum() {
        return albumVideoNum;
    }

    public String getDesc() {
        return desc;
    }

    public int getImg() {
        return img;
    }

    public long getNums() {
        return nums;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public boolean isShowVipTag() {
        return showVipTag;
    }

    public void setAlbumPicNum(long albumPicNum) {
        this.albumPicNum = albumPicNum;
    }

    public void setAlbumVideoNum(long albumVideoNum) {
        this.albumVideoNum = albumVideoNum;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setShowVipTag(boolean showVipTag) {
        this.showVipTag = showVipTag;
    }
}
