/*
 * Holds two compile-time int constants, enterAnim and exitAnim, with fixed values.
 */
package com.valdanor.kuaituantuan.goods_publish;

public final class PublishAttrIds {

    public static final int enterAnim = 2130772019;

    public static final int exitAnim = 2130772020;
}
