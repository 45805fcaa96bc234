package com.valdanor.kuaituantuan.baseview;

/**
 * Styleable attributes of ComposeSearchBar.
 */
public final class StyleableRes2 {
    public static final int[] ComposeSearchBar = R.styleable.core_ComposeSearchBar;
    public static final int ComposeSearchBar_searchGuide = R.styleable.core_ComposeSearchBar_core_searchGuide;
    public static final int ComposeSearchBar_searchHint = R.styleable.core_ComposeSearchBar_core_searchHint;
}
