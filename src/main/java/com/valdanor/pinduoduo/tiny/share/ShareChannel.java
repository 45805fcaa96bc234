/*
 * Builds a share-channel menu item from a display name and an integer channel type, keeping them
 * in the title, type and iconRes fields inherited from ActionItem. The two-argument constructor
 * derives the icon from the type, while the three-argument one takes the icon as given. The
 * getters and setType read and write those same fields.
 */
package com.valdanor.pinduoduo.tiny.share;

import com.xm.ktt.share.model.ActionItem;

public class ShareChannel extends ActionItem {
    public ShareChannel(String name, int type) {
        this.title = name;
        // Pick the icon for the channel type; unknown types keep the default icon
        if (type == 10) {
            this.iconRes = DrawableIds.channel10Icon;
        } else if (type == 11) {
            this.iconRes = DrawableIds.channel10Icon;
        } else if (type != 14) {
            if (type != 24) {
                if (type != 26) {
                    if (type != 50) {
                        if (type != 16) {
                            // Pairs share an icon (10/11, 20/21, 30/31, 40/41), and 16, 26 and 60
                            // all get genericChannelIcon. A type such as 99 matches nothing and
                            // assigns no icon.
                            if (type == 17) {
                                this.iconRes = ShareStringIds.shareStringA;
                            } else if (type == 20) {
                                this.iconRes = DrawableIds.channel20Icon;
                            } else if (type == 21) {
                                this.iconRes = DrawableIds.channel20Icon;
                            } else if (type == 30) {
                                this.iconRes = DrawableIds.channel30Icon;
                            } else if (type == 31) {
                                this.iconRes = DrawableIds.channel30Icon;
                            } else if (type == 40) {
                                this.iconRes = DrawableIds.channel40Icon;
                            } else if (type == 41) {
                                this.iconRes = DrawableIds.channel40Icon;
                            } else if (type == 60) {
                                this.iconRes = DrawableIds.genericChannelIcon;
                            } else if (type == 61) {
                                this.iconRes = DrawableIds.channel61Icon;
                            } else if (type == 67) {
                                this.iconRes = DrawableIds.channel67Icon;
                            } else if (type == 68) {
                                this.iconRes = DrawableIds.channel68Icon;
                            } else if (type == 63) {
                                this.iconRes = DrawableIds.channel63Icon;
                            } else if (type == 64) {
                                this.iconRes = DrawableIds.channel64Icon;
                            } else if (type == 65) {
                                this.iconRes = DrawableIds.channel65Icon;
                            }
                        } else {
                            this.iconRes = DrawableIds.genericChannelIcon;
                        }
                    } else {
                        this.iconRes = ShareStringIds.shareStringD;
                    }
                } else {
                    this.iconRes = DrawableIds.genericChannelIcon;
                }
            } else {
                this.iconRes = DrawableIds.channel24Icon;
            }
        } else {
            this.iconRes = ShareStringIds.shareStringB;
        }
        // The type is stored whichever branch ran, including for types that set no icon.
        this.type = type;
    }

    /**
     * Skips the type-to-icon mapping entirely.
     */
    public ShareChannel(String name, int type, int iconRes) {
        this.title = name;
        this.type = type;
        this.iconRes = iconRes;
    }

    public String getName() {
        return this.title;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Changes only the type, so iconRes keeps whatever the constructor chose.
     */
    public void setType(int type) {
        this.type = type;
    }
}
