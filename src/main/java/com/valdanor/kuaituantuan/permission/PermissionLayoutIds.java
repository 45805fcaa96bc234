/*
 * Constant layout resource ids for the permission module: three numbered ids plus aliases for the
 * guide activity, a fragment and an item, mapped to them in order.
 */
package com.valdanor.kuaituantuan.permission;

/**
 * Layout resource ids used by the permission module.
 */
public final class PermissionLayoutIds {

    public static final int layout1 = 2131559015;

    public static final int layout2 = 2131559016;

    public static final int layout3 = 2131559017;

    public static final int activity_permission_guide = layout1;

    public static final int fragmentLayout = layout2;

    public static final int itemLayout = layout3;
}
