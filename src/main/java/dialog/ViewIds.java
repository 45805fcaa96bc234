package dialog;

import com.valdanor.kuaituantuan.R;

/**
 * Views of the shared dialogs and their bindings.
 */
public final class ViewIds {
    public static final int tv_message = R.id.tv_message;
    public static final int container = R.id.container;
    public static final int titleLabel = R.id.title_label;
    public static final int footerLayout = R.id.footer_layout;
    public static final int titleText = R.id.title_text;
    public static final int subtitleText = R.id.subtitle_text;

    private ViewIds() {
    }
}
