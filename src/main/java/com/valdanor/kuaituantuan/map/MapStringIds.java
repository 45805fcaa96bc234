/*
 * Holds two fixed integer string identifiers as compile-time constants.
 */
package com.valdanor.kuaituantuan.map;

public final class MapStringIds {

    public static final int searchHintString = 2131887728;
    public static final int noResultString = 2131887730;

}
