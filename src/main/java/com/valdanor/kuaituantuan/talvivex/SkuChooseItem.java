/*
 * Shows one spec group as a title above a wrapping row of tappable text chips, one per spec, and
 * tracks at most one selected chip. setSku builds the chips and marks each one enabled, and
 * setBtnClickable later swaps in per-chip enabled flags. Both taps and selectBySpecId end in
 * updateSelection, which restyles the old and new chips and reports the spec id with a flag
 * marking a deselect. specList, enabledList and the container's children share indexes, so setSku
 * must run first.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;

import java.util.ArrayList;
import java.util.List;

public class SkuChooseItem extends LinearLayout {

    public TextView titleView;
    public FlexboxLayout flexLayout;
    public List<GoodsSkuSpecInfo> specList = new ArrayList<>();
    /**
     * Index of the highlighted chip, or -1 when none is selected.
     */
    public int selectedIndex = -1;
    public OnSelectionChangedListener listener;

    /**
     * One flag per chip in child order. setSku appends true for each spec, and setBtnClickable
     * replaces the whole list.
     */
    public final List<Boolean> enabledList = new ArrayList<>();

    public SkuChooseItem(Context context) {
        super(context);
        initView(context);
    }

    public SkuChooseItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and looks up the title and chip container. Both
     * constructors call it before anything else.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes2.skuChooseItem, this, true);
        titleView = findViewById(ViewIds.skuTitle);
        flexLayout = findViewById(ViewIds.skuSpecContainer);
    }

    private void onItemClick(int position, View view) {
        updateSelection(position);
    }

    /**
     * Does nothing when the position is already selected. For a disabled position it passes the
     * current index to updateSelection, which takes the deselect path. For example, with chip 2
     * selected and chip 4 disabled, chip 2 turns normal and the listener gets keep true. With
     * nothing selected, the call returns at once.
     */
    public final void selectIfChanged(int position) {

        if (selectedIndex != position) {
            // 如果不可选择则选择上一次的行为
            if (!enabledList.get(position)) {
                updateSelection(selectedIndex);
            } else {
                updateSelection(position);
            }

        }
    }

    /**
     * Skips negative or disabled positions. For example, with chip 1 selected, tapping chip 3
     * turns chip 1 normal, highlights chip 3 and calls the listener with spec 3 and false. Tapping
     * chip 3 again turns it normal and reports keep true.
     */
    public final void updateSelection(int position) {

        if (position < 0) {
            return;
        }
        if (!enabledList.get(position)) {
            return;
        }
        int lastIndex = selectedIndex;
        selectedIndex = position;
        boolean keep = false;
        if (lastIndex != -1) {
            flexLayout.getChildAt(lastIndex).setBackground(getResources().getDrawable(DrawableRes.skuSpecNormalBg));
            ((TextView)flexLayout.getChildAt(lastIndex)).setTextColor(getResources().getColor(ColorDrawableRes.skuSpecNormalText));
        }
        // 取消
        if (lastIndex == selectedIndex) {
            keep = true;
            flexLayout.getChildAt(selectedIndex).setBackground(getResources().getDrawable(DrawableRes.skuSpecNormalBg));
            ((TextView)flexLayout.getChildAt(selectedIndex)).setTextColor(getResources().getColor(ColorDrawableRes.skuSpecNormalText));
        } else {
            flexLayout.getChildAt(selectedIndex).setBackground(getResources().getDrawable(DrawableRes.skuSpecSelectedBg));
            ((TextView)flexLayout.getChildAt(selectedIndex)).setTextColor(getResources().getColor(ColorDrawableRes.skuSpecSelectedText));
        }
        if (listener != null) {
            listener.onSelectionChanged(specList.get(selectedIndex).getSpecId(), keep);
            // 手动置-1
            if (keep) {
                selectedIndex = -1;
            }
        }
    }

    public void setSelectListener(OnSelectionChangedListener selectListener) {
        this.listener = selectListener;
    }

    /**
     * Reads the list by child index, so it needs at least one entry per chip. The selected chip
     * keeps its highlight, while the others get the normal or the disabled text colour.
     */
    public void setBtnClickable(List<Boolean> list) {
        enabledList.clear();
        enabledList.addAll(list);
        for (int i = 0; i < flexLayout.getChildCount(); i++) {
            // 选中的不改变
            if (i == selectedIndex) {
                continue;
            }
            // 当前对应的spec不可选
            if (!list.get(i)) {
                flexLayout.getChildAt(i).setBackground(ResourceUtils.getDrawable(DrawableRes.skuSpecNormalBg));
                ((TextView)flexLayout.getChildAt(i)).setTextColor(getResources().getColor(ColorDrawableRes.skuSpecDisabledText));
            } else {
                flexLayout.getChildAt(i).setBackground(getResources().getDrawable(DrawableRes.skuSpecNormalBg));
                ((TextView)flexLayout.getChildAt(i)).setTextColor(getResources().getColor(ColorDrawableRes.skuSpecNormalText));
            }
        }
    }

    /**
     * Adds one padded chip per spec, all sharing one layout params object, and removes no earlier
     * chips. Each click listener captures its own index.
     */
    public void setSku(SkuSpecGroup skuSpecGroup) {
        titleView.setText(skuSpecGroup.name);
        specList = skuSpecGroup.specs;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < specList.size(); i++) {
            TextView tb = new TextView(getContext());
            tb.setText(specList.get(i).getName());
            tb.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));
            tb.setTextSize(13);
            tb.setTextColor(getResources().getColor(ColorDrawableRes.skuSpecNormalText));
            tb.setBackground(getResources().getDrawable(DrawableRes.skuSpecNormalBg));
            flexLayout.addView(tb, layoutParams);
            enabledList.add(true);
            int finalI = i;
            tb.setOnClickListener(v -> onItemClick(finalI, v));
        }
    }

    /**
     * Scales by display density and truncates the result. For example, 12dp at density 1.5 gives
     * 18px.
     */
    public final int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Only resets the index; the chip colours stay as they were.
     */
    public void clearSelection() {
        selectedIndex = -1;
    }

    /**
     * Uses the first spec with a matching id. An unknown id changes nothing.
     */
    public void selectBySpecId(long specId) {
        int selectIndex = -1;
        for (int i = 0; i < specList.size(); i++) {
            if (specList.get(i).getSpecId() == specId) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex != -1) {
            selectIfChanged(selectIndex);
        }
    }

}
