package picker;

import com.xm.ktt.share.model.PicItem;

/**
 * Told which picture the user picked.
 */
public interface PicSelectListener {
    void onPicSelect(PicItem picItem);
}
