/*
 * Binds single emoji entries in a grid: each bind sizes the cell as a square and loads the emoji
 * bitmap named by the entry's ChatEmoji model.
 */
package com.valdanor.im.chat.widget.emoji;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.emoticon.EmoticonItem;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.EmojiUtils;
import com.valdanor.im.uikit.widget.emoji.ChatEmoji;

import org.jetbrains.annotations.NotNull;

public class ChatEmojiViewHolder extends ItemViewBinder<EmoticonItem, ChatEmojiViewHolder.ViewHolder> {

  private static final String TAG = "ChatEmojiViewHolder";

  private  static final int SPACING = 13;
  /**
   * Computed once when the class loads, as the display width less 117dp, split into eight. On a
   * 1080px display where dp2px(117) is 351, this is 729 / 8 = 91px after truncation.
   */
  private  static final int EMOJI_WIDTH = (ScreenUtils.getDisplayWidth() - AndTools
                                                                               .dp2px(39 * 3)) / 8;

  @NotNull
  @Override
  public ViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater,
                                       @NotNull ViewGroup viewGroup) {
    View view = layoutInflater
        .inflate(R.layout.chat_row_emoji, viewGroup, false);
    return new ViewHolder(view);

  }

  @Override
  public void onBindViewHolder(@NotNull ViewHolder viewHolder,
                               EmoticonItem emojicon) {
    //设置emoji大小
    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    layoutParams.setMargins(AndTools.dp2px(SPACING), 0, 0, AndTools.dp2px(SPACING));
    layoutParams.width = EMOJI_WIDTH;
    layoutParams.height = EMOJI_WIDTH;
    viewHolder.itemView.setLayoutParams(layoutParams);

    // The cast assumes that every entry handed to this binder holds a ChatEmoji model.
    ChatEmoji model = (ChatEmoji) emojicon.getModel();
    if (null != model && null != model.getRes()) {
      String res = model.getRes();
      Bitmap emojiRes = EmojiUtils.getEmojiRes(viewHolder.itemView.getContext(), res);
      // When no bitmap is found, the ImageView keeps the image it already shows.
      if (null != emojiRes) {
        viewHolder.tvEmoji.setImageBitmap(emojiRes);
      }
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageView tvEmoji;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      tvEmoji = itemView.findViewById(R.id.tv_emoji);
    }
  }

}
