/*
 * Binds emoticon list entries that act as group headers: each one inflates a title row and shows
 * the entry's model as its text.
 */
package com.valdanor.im.chat.widget.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;

import org.jetbrains.annotations.NotNull;

public class ChatEmojiGroupTitleViewHolder extends ItemViewBinder<EmoticonItem, ChatEmojiGroupTitleViewHolder.ViewHolder> {
  private static final String TAG = "ChatEmojiGroupTitleViewHolder";

  @NotNull
  @Override
  public ViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater,
                                       @NotNull ViewGroup viewGroup) {
    View view = layoutInflater
        .inflate(R.layout.chat_emoji_group_titile, viewGroup, false);
    return new ViewHolder(view);

  }

  @Override
  public void onBindViewHolder(@NotNull ViewHolder viewHolder, EmoticonItem emoticonItem) {
    // Only a String model is shown; any other model leaves the recycled TextView with whatever
    // text it held before.
    Object model = emoticonItem.getModel();
    if (model instanceof String) {
      viewHolder.tvGroupTitle.setText((String) model);
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    TextView tvGroupTitle;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      // Looked up once per created holder, so binding does not search the view tree again.
      tvGroupTitle = itemView.findViewById(R.id.tv_emoji_group_title);
    }
  }

}
