package sharehandler;

import com.xm.ktt.share.ShareInfo;
import com.xm.ktt.share.model.PicItem;

import java.util.List;

/**
 * Handles an operation chosen in the share popup (save, copy, poster...).
 */
public interface OperationHandler<T> {
    void handle(T item, int shareMode, List<PicItem> pics, ShareInfo shareInfo, boolean transfer,
                DismissCallback callback);
}
