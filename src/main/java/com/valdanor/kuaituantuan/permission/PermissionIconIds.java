/*
 * Constant resource ids for the permission module's icons: four numbered ids plus named aliases
 * that map to icon1 through icon4 in order, so each alias changes whenever its numbered id does.
 */
package com.valdanor.kuaituantuan.permission;

/**
 * Resource ids used by the permission module.
 */
public final class PermissionIconIds {

    public static final int icon1 = 2131231682;

    public static final int icon2 = 2131231683;

    public static final int icon3 = 2131231684;

    public static final int icon4 = 2131231685;

    public static final int cameraIcon = icon1;

    public static final int locationIcon = icon2;

    public static final int microphoneIcon = icon3;

    public static final int storageIcon = icon4;
}
