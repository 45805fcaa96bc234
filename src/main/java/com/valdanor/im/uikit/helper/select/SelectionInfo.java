/*
 * Plain holder for a selected text and its start and end positions.
 */
package com.valdanor.im.uikit.helper.select;

public class SelectionInfo {

    public String mSelectionContent;
    public int mStart;
    public int mEnd;

}
