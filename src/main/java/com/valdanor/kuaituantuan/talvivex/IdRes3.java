package com.valdanor.kuaituantuan.talvivex;

/**
 * The list of the album's group-buy page.
 */
public final class IdRes3 {
    public static final int recyclerView = R.id.recyclerView;

    private IdRes3() {
    }
}
