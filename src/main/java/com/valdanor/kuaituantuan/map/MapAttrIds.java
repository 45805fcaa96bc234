/*
 * Holds one fixed integer attribute identifier as a compile-time constant.
 */
package com.valdanor.kuaituantuan.map;

public final class MapAttrIds {

    public static final int attrId = 2130771983;

}
