/*
 * Binds placeholder emoji cells that carry no content, so a bind only sets the cell's size and
 * margins. The side is the display width less 117dp, divided by 8, and is computed once at class
 * load.
 */
package com.valdanor.im.chat.widget.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.utils.AndTools;

import org.jetbrains.annotations.NotNull;

public class ChatEmptyEmojiViewHolder extends ItemViewBinder<EmoticonItem, ChatEmptyEmojiViewHolder.ViewHolder> {

    /**
     * 间距
     */
    private final static int SPACING = 13;
    /**
     * Example: on a 1080 px display where dp2px gives 351 for 117dp, (1080 - 351) / 8 = 91 px,
     * because integer division drops the remainder.
     */
    private final static int EMOJI_WIDTH = (ScreenUtils.getDisplayWidth() - AndTools.dp2px(117F)) / 8;

    private static final String TAG = "ChatEmptyEmojiViewHolder";

    public ChatEmptyEmojiViewHolder() {
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder viewHolder, EmoticonItem emoticonItem) {
        // Size and margins are the only per-item state; the inflated row is otherwise left as it
        // is.
        ViewGroup.MarginLayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = layoutParams.width = EMOJI_WIDTH;
        layoutParams.setMargins(AndTools.dp2px(SPACING), 0, 0, AndTools.dp2px(SPACING));
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.chat_row_emoji, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
