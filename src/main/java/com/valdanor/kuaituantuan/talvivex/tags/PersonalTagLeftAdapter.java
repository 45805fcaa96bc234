/*
 * Drives a RecyclerView list of TagSection categories in which one row at a time has the selected
 * look: indicator visible and selected colours. selectedPosition is the only selection state.
 * selectPosition and selectCategoryById change it, rebind every row and can scroll the chosen row
 * to the top, and getSelectedCategoryId maps it to that section's start position.
 */
package com.valdanor.kuaituantuan.talvivex.tags;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.talvivex.ColorDrawableRes;
import com.valdanor.kuaituantuan.talvivex.LayoutRes2;
import com.valdanor.kuaituantuan.talvivex.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表设配器
 */
public class PersonalTagLeftAdapter extends BaseQuickAdapter<TagSection, BaseViewHolder> {
    public int selectedPosition = 0; // 默认选中第一个
    /**
     * Filled once in the constructor; the lookups below read only this list.
     */
    public final List<TagSection> categories = new ArrayList<>(); // 分类数据

    public PersonalTagLeftAdapter(List<TagSection> data) {
        super(LayoutRes2.personalTagLeftItem, data);
        categories.clear();
        categories.addAll(data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, TagSection section) {
        Log.i("LeftAdapter", "convert, Category:" + section);
        // 设置选中状态的样式
        if (selectedPosition == holder.getAdapterPosition()) {
            holder.setVisible(ViewIds.selectedIndicator, true);
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(ColorDrawableRes.colorSelectedBackground));
            holder.setTextColor(ViewIds.categoryName, ResourceUtils.getColor(ColorDrawableRes.colorSelectedText));
        } else {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(ColorDrawableRes.colorNormalBackground));
            holder.setTextColor(ViewIds.categoryName, ResourceUtils.getColor(ColorDrawableRes.colorNormalText));
            holder.setVisible(ViewIds.selectedIndicator, false);
        }

        holder.setText(ViewIds.categoryName, section.getTitle());

    }

    /**
     * 获取当前选中分类的起始位置
     */
    public int getSelectedCategoryId() {
        // Out of range returns 0: with 3 categories, a selectedPosition of 3 or -1 yields 0
        // instead of throwing.
        if (selectedPosition >= 0 && selectedPosition < categories.size()) {
            return categories.get(selectedPosition).getStartPos();
        }
        return 0;
    }

    /**
     * 根据分类ID设置选中项
     */
    public void selectCategoryById(long categoryId, LinearLayoutManager layoutManager) {
        // Stops at the first matching id; with no match, the selection and scroll stay unchanged.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId() == categoryId) {
                selectPosition(i, layoutManager);
                break;
            }
        }
    }

    /**
     * 选中指定位置
     */
    public void selectPosition(int position, LinearLayoutManager layoutManager) {
        // No bounds check. notifyDataSetChanged rebinds every row so the old and new selected rows
        // repaint, and a null layoutManager skips the scroll.
        selectedPosition = position;
        notifyDataSetChanged();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
