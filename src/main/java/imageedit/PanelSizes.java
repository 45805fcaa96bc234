/*
 * Holds three panel sizes converted from dp to pixels once, at class load, and maps a type index
 * to one of them: 1 is large, 0 is medium, and any other value is small.
 */
package imageedit;

import com.valdanor.im.common.utils.ScreenUtils;

public class PanelSizes {

    public static final int SMALL_SIZE = ScreenUtils.dip2px(144);

    public static final int LARGE_SIZE = ScreenUtils.dip2px(221);

    public static final int MEDIUM_SIZE = ScreenUtils.dip2px(184);

    public static int getSizeForType(int index) {
        if (index == 1) {
            return LARGE_SIZE;
        } else if (index == 0) {
            return MEDIUM_SIZE;
        } else {
            return SMALL_SIZE;
        }
    }
}
