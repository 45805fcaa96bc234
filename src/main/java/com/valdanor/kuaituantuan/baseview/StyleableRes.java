package com.valdanor.kuaituantuan.baseview;

/**
 * Styleable attributes of FloatLinearLayout's children.
 */
public final class StyleableRes {
    public static final int[] floatLayoutParams = R.styleable.core_FloatLinearLayout_Layout;
    public static final int floatLayoutParamsFloating = R.styleable.core_FloatLinearLayout_Layout_layout_floating;

    public static final int[] RoundImageView = R.styleable.core_RoundImageView;
    public static final int cornerRadius = R.styleable.core_RoundImageView_core_cornerRadius;

    public static final int[] PrefixTextTagTextView = R.styleable.core_PrefixTextTagTextView;
    public static final int prefixText = R.styleable.core_PrefixTextTagTextView_core_prefixText;
    public static final int prefixBold = R.styleable.core_PrefixTextTagTextView_core_prefixBold;
    public static final int prefixColor = R.styleable.core_PrefixTextTagTextView_core_prefixColor;

    public static final int[] PrefixImageTagTextView = R.styleable.core_PrefixImageTagTextView;
    public static final int prefixImageDrawable = R.styleable.core_PrefixImageTagTextView_core_prefixImageDrawable;
    public static final int prefixImageText = R.styleable.core_PrefixImageTagTextView_core_prefixImageText;
    public static final int prefixImageWidth = R.styleable.core_PrefixImageTagTextView_core_prefixImageWidth;
    public static final int prefixImageHeight = R.styleable.core_PrefixImageTagTextView_core_prefixImageHeight;

    public static final int[] LimitRecyclerView = R.styleable.core_LimitRecyclerView;
    public static final int LimitRecyclerView_maxHeight = R.styleable.core_LimitRecyclerView_core_maxHeight;
    public static final int LimitRecyclerView_maxWidth = R.styleable.core_LimitRecyclerView_core_maxWidth;

    /**
     * DrawableSizeEditText: the size of each compound drawable.
     */
    public static final int[] T = R.styleable.core_DrawableSizeEditText;
    public static final int X = R.styleable.core_DrawableSizeEditText_core_drawableLeftWidth;
    public static final int W = R.styleable.core_DrawableSizeEditText_core_drawableLeftHeight;
    public static final int b0 = R.styleable.core_DrawableSizeEditText_core_drawableTopWidth;
    public static final int a0 = R.styleable.core_DrawableSizeEditText_core_drawableTopHeight;
    public static final int Z = R.styleable.core_DrawableSizeEditText_core_drawableRightWidth;
    public static final int Y = R.styleable.core_DrawableSizeEditText_core_drawableRightHeight;
    public static final int V = R.styleable.core_DrawableSizeEditText_core_drawableBottomWidth;
    public static final int U = R.styleable.core_DrawableSizeEditText_core_drawableBottomHeight;

    /**
     * DrawableSizeTextView: the size of each compound drawable.
     */
    public static final int[] c0 = R.styleable.core_DrawableSizeTextView;
    public static final int g0 = R.styleable.core_DrawableSizeTextView_core_drawableLeftWidth;
    public static final int f0 = R.styleable.core_DrawableSizeTextView_core_drawableLeftHeight;
    public static final int k0 = R.styleable.core_DrawableSizeTextView_core_drawableTopWidth;
    public static final int j0 = R.styleable.core_DrawableSizeTextView_core_drawableTopHeight;
    public static final int i0 = R.styleable.core_DrawableSizeTextView_core_drawableRightWidth;
    public static final int h0 = R.styleable.core_DrawableSizeTextView_core_drawableRightHeight;
    public static final int e0 = R.styleable.core_DrawableSizeTextView_core_drawableBottomWidth;
    public static final int d0 = R.styleable.core_DrawableSizeTextView_core_drawableBottomHeight;

    private StyleableRes() {
    }

    // Styleable attributes of ComposeSearchBar.
    public static final int[] ComposeSearchBar = R.styleable.core_ComposeSearchBar;
    public static final int ComposeSearchBar_searchGuide = R.styleable.core_ComposeSearchBar_core_searchGuide;
    public static final int ComposeSearchBar_searchHint = R.styleable.core_ComposeSearchBar_core_searchHint;
}
