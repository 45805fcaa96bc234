/*
 * Builds the list of editing tools shown in a toolbar. The constructor creates one ErrorInfo per
 * tool, with the icon resource in code, the label in message, and the tool stored under its level
 * in itemsByType. It then fills items in the order given by enabledItems. compactMode chooses the
 * layout; both holder types bind icon and label the same way. Clicks pass the item to the
 * listener, and setToggleState swaps the icon of the level 5 tool.
 */
package adapters;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.image_edit.kit.EditStringIds;
import com.valdanor.kuaituantuan.image_edit.kit.EditToolIcons;
import com.valdanor.kuaituantuan.image_edit.kit.EditViewIds;
import com.valdanor.kuaituantuan.image_edit.kit.ImageEditLayouts;

import imageedit.AbUtils;
import model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class ToolbarAdapter extends RecyclerView.Adapter<ToolbarAdapter.ToolViewHolder> {
    public final List<ErrorInfo> items = new ArrayList<>();
    public final boolean compactMode;
    public final OnToolClickListener listener;
    /**
     * Maps a level to its tool, so that enabledItems can list tools by number.
     */
    public final SparseArray<ErrorInfo> itemsByType = new SparseArray<>(5);


    public ToolbarAdapter(boolean compactMode, OnToolClickListener listener, int[] enabledItems) {
        this.compactMode = compactMode;
        this.listener = listener;

        itemsByType.clear();

        ErrorInfo mosaicItem = new ErrorInfo(EditToolIcons.mosaic, AppContextHolder.getContext().getString(EditStringIds.mosaic), 4);
        itemsByType.put(mosaicItem.level, mosaicItem);

        ErrorInfo backgroundItem = new ErrorInfo(EditToolIcons.background, AppContextHolder.getContext().getString(EditStringIds.background), 0);
        itemsByType.put(backgroundItem.level, backgroundItem);

        ErrorInfo tailorItem = new ErrorInfo(EditToolIcons.tailor, AppContextHolder.getContext().getString(EditStringIds.tailor), 1);
        itemsByType.put(tailorItem.level, tailorItem);

        ErrorInfo markItem = new ErrorInfo(EditToolIcons.mark, AppContextHolder.getContext().getString(EditStringIds.mark), 2);
        itemsByType.put(markItem.level, markItem);

        ErrorInfo drawItem = new ErrorInfo(EditToolIcons.draw, AppContextHolder.getContext().getString(EditStringIds.draw), 3);
        itemsByType.put(drawItem.level, drawItem);

        // The tuning label is used only when AbUtils.isNewPsEnabled() is true and
        // getCommentCameraOpt() equals "1"; TextUtils.equals also accepts null. Otherwise the add
        // label is used.
        boolean isNewPsEnabled = (AbUtils.isNewPsEnabled() && TextUtils.equals(AbUtils.getCommentCameraOpt(), "1"));
        String commentTuningOrAdd = AppContextHolder.getContext().getString(isNewPsEnabled ? EditStringIds.commentTuning : EditStringIds.commentAdd);
        ErrorInfo commentAdd = new ErrorInfo(EditToolIcons.comment, commentTuningOrAdd, 5);
        itemsByType.put(commentAdd.level, commentAdd);


        items.clear();
        if (enabledItems != null) {
            for (int item : enabledItems) {
                // Example: enabledItems {1, 3, 5} gives the tools stored under levels 1, 3 and 5,
                // in that order. An unknown number adds null, which bind skips and the listener
                // may receive. A repeated number adds the same object twice.
                items.add(itemsByType.get(item));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ToolViewHolder holder, int position) {
        holder.bind(items.get(position), position);
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        if (listener != null) {
            listener.onToolSelected(items.get(position));
        }
    }

    @NonNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (compactMode) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ImageEditLayouts.toolItemCompact, parent, false);
            // The second argument is the current item count, which the holder stores in its
            // position field.
            return new LabelViewHolder(view, items.size());
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ImageEditLayouts.toolItem, parent, false);
            return new IconViewHolder(view, items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setToggleState(boolean displayed) {
        for (ErrorInfo item : items) {
            if (item != null && item.level == 5) {
                // code holds the icon resource, so changing it and rebinding swaps the icon. Only
                // the first level 5 item is changed.
                item.code = displayed ? EditToolIcons.commentDisplayed : EditToolIcons.comment;
                notifyDataSetChanged();
                break;
            }
        }
    }


    public static abstract class ToolViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public ImageView iconView;
        public TextView labelView;

        public ToolViewHolder(@NonNull View itemView, int position) {
            super(itemView);
            this.position = position;
            iconView = itemView.findViewById(EditViewIds.toolIcon);
            labelView = itemView.findViewById(EditViewIds.toolLabel);
        }

        public abstract void bind(ErrorInfo item, int position);
    }


    public static class IconViewHolder extends ToolViewHolder {
        public IconViewHolder(@NonNull View itemView, int position) {
            super(itemView, position);
        }

        @Override
        public void bind(ErrorInfo item, int position) {
            if (item == null) {
                return;
            }
            iconView.setImageResource(item.code);
            labelView.setText(item.message);
        }
    }

    public static class LabelViewHolder extends ToolViewHolder {
        public LabelViewHolder(@NonNull View itemView, int position) {
            super(itemView, position);
        }

        @Override
        public void bind(ErrorInfo item, int position) {
            if (item == null) {
                return;
            }
            iconView.setImageResource(item.code);
            labelView.setText(item.message);
        }

    }

    public interface OnToolClickListener {
        void onToolSelected(@Nullable ErrorInfo item);
    }
}
