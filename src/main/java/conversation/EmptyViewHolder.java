/*
 * A conversation-list view holder that binds no data and looks up no views, so its row stays
 * exactly as inflated.
 */
package conversation;

import android.view.View;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.chat.model.ChatConvItem;

public class EmptyViewHolder extends BaseViewHolder<ChatConvItem> {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ChatConvItem item) {

    }

    @Override
    public void initViews() {

    }
}
