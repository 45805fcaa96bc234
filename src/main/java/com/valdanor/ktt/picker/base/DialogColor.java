package com.valdanor.ktt.picker.base;

import android.graphics.Color;

/**
 * Colours of the picker dialogs: content background, the line under the title bar, and the
 * cancel and confirm texts.
 */
public class DialogColor {
    public int contentBackgroundColor = Color.WHITE;
    public int topLineColor = 0xFFEEEEEE;
    public int cancelTextColor = 0xFF666666;
    public int okTextColor = 0xFF07C160;
}
