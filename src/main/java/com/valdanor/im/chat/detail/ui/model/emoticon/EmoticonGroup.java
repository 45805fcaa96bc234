/*
 * Describes one large emoticon group: its items, its grid columns and rows, its page count and a
 * drawable resource used as the group's icon, plus one mutable current position. The constructor
 * stores pageCount as given and does not derive it from items, columns and rows, so callers must
 * keep those values consistent themselves.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

import androidx.annotation.DrawableRes;

import java.util.List;

/**
 * @Description: 大的表情分组
 */
public class EmoticonGroup {

    @DrawableRes
    private final int groupIconResourceId;
    private final List<EmoticonItem> items;
    private final int pageCount;
    private final int columns;
    private final int rows;

    /**
     * The only mutable field. It starts at 0 and changes only through setCurrentPosition.
     */
    private int currentPosition;

    public EmoticonGroup(List<EmoticonItem> items, int columns, int rows, int pageCount,
                         @DrawableRes int groupIconResourceId) {
        this.items = items;
        this.columns = columns;
        this.rows = rows;
        this.pageCount = pageCount;
        this.groupIconResourceId = groupIconResourceId;
    }

    public int getColumns() {
        return columns;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getGroupIconResourceId() {
        return groupIconResourceId;
    }

    /**
     * Returns the same list reference passed to the constructor, so any change made through it is
     * seen by the group and by whoever built it.
     */
    public List<EmoticonItem> getItems() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getRows() {
        return rows;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
