/*
 * Binds the add entry of the emoticon grid, a cell with no data of its own; the only work on each
 * bind is setting its square size and margins.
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

public class ChatEmoticonAddViewHolder extends
                                  ItemViewBinder<EmoticonItem, ChatEmoticonAddViewHolder.ViewHolder> {

  private static final int SPACING = 13;
  /**
   * Five cells per row: the display width less 78dp, divided by five once at class load. On a
   * 1080px display where dp2px(78) is 234, (1080 - 234) / 5 = 169px.
   */
  private static final int CUSTOMER_WIDTH = (ScreenUtils.getDisplayWidth() - AndTools
                                                                                .dp2px(26 * 3)) / 5;
  @NotNull
  @Override
  public ViewHolder onCreateViewHolder(@NotNull LayoutInflater layoutInflater,
                                       @NotNull ViewGroup viewGroup) {
    View view = layoutInflater
        .inflate(R.layout.chat_row_emoji_add, viewGroup, false);
    return new ViewHolder(view);

  }

  @Override
  public void onBindViewHolder(@NotNull ViewHolder viewHolder,
                               EmoticonItem emoticonItem) {
    // Uses the same 13dp left and bottom margins as the emoji cells; the EmoticonItem itself is
    // not read.
    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    layoutParams.width = CUSTOMER_WIDTH;
    layoutParams.height = CUSTOMER_WIDTH;
    layoutParams.setMargins(AndTools.dp2px(SPACING), 0, 0, AndTools.dp2px(SPACING));
    viewHolder.itemView.setLayoutParams(layoutParams);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {


    /**
     * Holds no view references, since nothing inside the row is updated on bind.
     */
    public ViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

}
