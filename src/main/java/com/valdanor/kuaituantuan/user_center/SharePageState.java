/*
 * Mutable holder of a text with a count and an index. The accessors only read or assign the
 * fields, with no bounds check of index against count.
 */
package com.valdanor.kuaituantuan.user_center;

public class SharePageState {
    public String text;
    public int count;
    public int index;

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
