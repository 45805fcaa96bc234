/*
 * Holds a selection color and a shader color as public, mutable ints set by the constructor.
 */
package com.valdanor.im.uikit.widget.views;

public class PatternColor {
    //选中色
    public int selectColor;
    //着色色
    public int shaderColor;

    public PatternColor(int selectColor, int shaderColor) {
        this.selectColor = selectColor;
        this.shaderColor = shaderColor;
    }
}
