package com.xm.ktt.share.model;

import java.io.Serializable;

/**
 * One entry of the share panel: a share channel or an operation. type identifies it, the icon is
 * a drawable resource (iconRes) or a remote picture (iconUrl), and lower priorities come first.
 */
public class ActionItem implements Serializable {
    public String title;
    public int type;
    public int iconRes;
    public String iconUrl;
    public int priority;

    public ActionItem() {
    }

    /**
     * The type, read as the share type it selects.
     */
    public int getShareType() {
        return type;
    }

    public ActionItem(String title, int type, int iconRes) {
        this.title = title;
        this.type = type;
        this.iconRes = iconRes;
    }
}
