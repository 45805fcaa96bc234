/*
 * Holds one compile-time int constant, stringIdA, with a fixed literal value.
 */
package com.valdanor.kuaituantuan.goods_publish;

public final class PublishStringIds {

    public static final int stringIdA = 2131952488;
}
