package app.registry;

import java.util.LinkedHashSet;
import java.util.Set;

import account.session.TabSelectionListener;

/**
 * The @MainTabItem tabs of the main frame; MainFrameActivity orders them by priority.
 */
public final class HomePages {

    private static final String[] TABS = {
            "com.valdanor.kuaituantuan.talvivex.FeedsHomeTab",
            "com.valdanor.kuaituantuan.order.OrderHomePage",
            "com.valdanor.kuaituantuan.goods_publish.HomeTab",
            "com.valdanor.kuaituantuan.goods_publish.HomePopTab",
            "com.valdanor.kuaituantuan.user_center.MineHomePage",
    };

    private HomePages() {
    }

    public static Set<TabSelectionListener> getHomePages() {
        return new LinkedHashSet<>(Providers.create(TabSelectionListener.class, TABS));
    }
}
