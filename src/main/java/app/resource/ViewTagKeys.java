package app.resource;

import com.valdanor.kuaituantuan.R;

/**
 * Keys of the tags that views carry.
 */
public final class ViewTagKeys {
    public static final int offsetHelperTag = R.id.app_tag_offset_helper;

    private ViewTagKeys() {
    }
}
