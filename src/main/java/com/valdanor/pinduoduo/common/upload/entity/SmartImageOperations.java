/*
 * Holds the SmartPicType enum, which gives each smart-picture kind a fixed integer code read back
 * through getValue.
 */
package com.valdanor.pinduoduo.common.upload.entity;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class SmartImageOperations {

    public enum SmartPicType {
        SmartPicTypeBannerStyleOne(0),
        SmartPicTypeBannerStyleTwo(1),
        SmartPicTypeGoodsDetail(2),
        SmartPicTypeSku(3),
        SmartPicTypeWhiteBottomlayer(4),
        SmartPicTypeLong(5),
        ;
        /**
         * Set once by the constructor; codes run 0 to 5 in declaration order.
         */
        private int value;

        SmartPicType(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }
}
