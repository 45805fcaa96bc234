/*
 * One cell of the emoticon panel. An ItemType tag says what kind of cell it is, the generic model
 * carries that cell's data, and a checked flag records selection. The flag is false until
 * setChecked is called.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

/**
 * @Description: 具体的一个表情元素
 */
public class EmoticonItem<T> {

    private ItemType type;
    private T model;
    private boolean isChecked;

    public EmoticonItem(ItemType type, T model) {
        this.type = type;
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
