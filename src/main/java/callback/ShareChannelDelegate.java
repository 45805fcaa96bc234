package callback;

import com.xm.ktt.share.model.ActionItem;
import com.xm.ktt.share.model.PicItem;

import java.util.List;

/**
 * Sends the chosen pictures to a share channel on behalf of a dialog.
 */
public interface ShareChannelDelegate {
    void share(ActionItem item, List<PicItem> pics);
}
