/*
 * Holds the colour resource id used to highlight keyword matches in result titles.
 */
package com.valdanor.kuaituantuan.map;

public final class MapColorIds {
    public static final int highlightColor = 2131099844;
}
