/*
 * Shows a group chat row in the conversation list: initViews looks up the avatar, name and
 * last-message views, and bindData fills them from the item's ChatGroupInfo. The view fields stay
 * null until initViews has run.
 */
package conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.chat.IdRes;
import com.valdanor.kuaituantuan.chat.model.ChatConvItem;
import com.valdanor.kuaituantuan.data.service.ChatGroupInfo;

public class GroupConversationViewHolder extends BaseViewHolder<ChatConvItem> {

    //头像
    public ImageView avatar;
    //名字
    public TextView groupName;
    //最后一条消息
    public TextView msgTips;

    public GroupConversationViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ChatConvItem item) {
        super.bindData(item);
        // Each item given to this holder must carry a ChatGroupInfo; any other data makes the cast
        // throw ClassCastException.
        ChatGroupInfo conversation = (ChatGroupInfo) item.getData();
        GlideUtils.loadDefault(mContext, conversation.getGroup_avatar(), avatar);
        groupName.setText(conversation.getGroup_name());
        msgTips.setText(conversation.getMsg_tips());
    }

    @Override
    public void initViews() {
        avatar = findViewById(IdRes.avatar);
        // The group name goes into the view that has the nickname id.
        groupName = findViewById(IdRes.nickname);
        msgTips = findViewById(IdRes.messageText);

    }
}
