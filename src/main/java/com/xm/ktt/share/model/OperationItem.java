package com.xm.ktt.share.model;

/**
 * An operation of the share panel (collect, help sell, report) rather than a share channel.
 */
public class OperationItem extends ActionItem {
    public OperationItem(String title, int type, int iconRes) {
        super(title, type, iconRes);
    }

    public OperationItem(String title, int type, String iconUrl) {
        this.title = title;
        this.type = type;
        this.iconUrl = iconUrl;
    }
}
