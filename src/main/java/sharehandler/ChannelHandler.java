package sharehandler;

import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.PicItem;

import java.util.List;

/**
 * Handles a share channel chosen in the share popup (WeChat friend, Moments, QQ...).
 */
public interface ChannelHandler<T> {
    void handle(T item, int shareMode, List<PicItem> pics, ShareInfo shareInfo, boolean transfer,
                DismissCallback callback);
}
