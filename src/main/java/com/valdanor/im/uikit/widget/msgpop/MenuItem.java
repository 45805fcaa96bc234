/*
 * Holds one popup menu entry with a normal and a selected title and icon; PopMenuAdapter shows the
 * selected pair while isSelected is true, and its updateSelected flips that flag.
 */
package com.valdanor.im.uikit.widget.msgpop;

import androidx.annotation.DrawableRes;

/**
 * Pop菜单项
 */

public class MenuItem {
    public String title;
    public String selectedTitle;
    @DrawableRes
    public int iconRes;
    @DrawableRes
    public int selectedIconRes;
    public boolean isSelected;

    /**
     * Uses the same title and icon for both states, so toggling selection shows no visible change.
     */
    public MenuItem(String title, @DrawableRes int iconRes) {
        this.title = title;
        this.selectedTitle = title;
        this.iconRes = iconRes;
        this.selectedIconRes = iconRes;
        isSelected = false;
    }

    public MenuItem(String title, String selectedTitle, @DrawableRes int iconRes, @DrawableRes int selectedIconRes) {
        this.title = title;
        this.selectedTitle = selectedTitle;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        isSelected = false;
    }

    public MenuItem(String title, String selectedTitle, @DrawableRes int iconRes, @DrawableRes int selectedIconRes, boolean isSelected) {
        this.title = title;
        this.selectedTitle = selectedTitle;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.isSelected = isSelected;
    }

}
