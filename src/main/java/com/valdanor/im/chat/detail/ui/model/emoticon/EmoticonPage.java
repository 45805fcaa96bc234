/*
 * One page of emoticons: its page type, its items and its grid size, kept as private fields with
 * no accessors.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

import java.util.List;

/**
 * 一页表情
 * */
public class EmoticonPage {

    private int pageType;

    private List<EmoticonItem> items;
    private int columns;
    private int rows;
    private int pageCount;
}
