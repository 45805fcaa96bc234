/*
 * Binds a custom emoticon item into a square grid cell and loads its picture through GlideUtils.
 * It prefers the static picture address when one is set and falls back to the main url otherwise.
 * The cell side is fixed once per class load: the display width less 78dp, divided by 5.
 */
package com.valdanor.im.chat.widget.emoji;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.Emoticon;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class ChatEmoticonViewHolder extends ItemViewBinder<EmoticonItem, ChatEmoticonViewHolder.ViewHolder> {

    /**
     * 间距
     */
    private final static int SPACING = 13;
    /**
     * Computed once when the class loads. Example: on a 1080 px wide display where dp2px gives 234
     * for 78dp, (1080 - 234) / 5 = 169 px per side.
     */
    private final static int CUSTOMER_WIDTH = (ScreenUtils.getDisplayWidth() - AndTools.dp2px(78F)) / 5;


    public ChatEmoticonViewHolder() {
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder viewHolder, EmoticonItem emoticonItem) {
        // New params are built on every bind, replacing what the inflated layout set, with left
        // and bottom margins of SPACING dp.
        ViewGroup.MarginLayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = layoutParams.width = CUSTOMER_WIDTH;
        layoutParams.setMargins(AndTools.dp2px(SPACING), 0, 0, AndTools.dp2px(SPACING));
        viewHolder.itemView.setLayoutParams(layoutParams);

        // The item's model must be an Emoticon; anything else fails this cast.
        Emoticon model = (Emoticon) emoticonItem.getModel();
        // TextUtils.isEmpty also covers null, so a missing static address loads the main url.
        if (TextUtils.isEmpty(model.getStaticUrl())){
            GlideUtils.loadDefault(viewHolder.itemView.getContext(), model.getUrl(), viewHolder.imageView);
        }else {
            GlideUtils.loadDefault(viewHolder.itemView.getContext(), model.getStaticUrl(), viewHolder.imageView);
        }
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.chat_row_emoji_customer, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }
}
