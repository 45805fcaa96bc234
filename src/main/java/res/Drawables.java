package res;

import com.valdanor.kuaituantuan.R;

/**
 * Shared image placeholder.
 */
public final class Drawables {
    public static final int placeholder = R.drawable.placeholder;

    private Drawables() {
    }
}
