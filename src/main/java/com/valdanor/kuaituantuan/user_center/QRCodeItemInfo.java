/*
 * Holds one QR code entry: display texts, icon, poster and code URLs, a QRCodeType, the user's uin
 * and the share copy.
 */
package com.valdanor.kuaituantuan.user_center;

/**
 * Fields are public and also reachable through getters and setters that do no checking, so both
 * routes see the same values. Every field starts as null until it is set.
 */
public class QRCodeItemInfo {
    /** 标题 */
    public String title;
    /** 描述 */
    public String description;
    /** 二维码图标 */
    public String iconUrl;
    /** 二维码宣传海报 */
    public String posterUrl;
    /** 二维码地址 */
    public String qrCodeUrl;
    /** 二维码功能类型 */
    public QRCodeType type;
    /** 用户ID */
    public String uin;
    /** 文案 */
    public String copywriter;


    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public QRCodeType getType() {
        return type;
    }

    public String getUin() {
        return uin;
    }

    public String getCopywriter() {
        return copywriter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setType(QRCodeType type) {
        this.type = type;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setCopywriter(String copywriter) {
        this.copywriter = copywriter;
    }
}
