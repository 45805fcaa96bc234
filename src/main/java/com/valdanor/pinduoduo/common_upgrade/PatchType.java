/*
 * Names the two patch kinds, each pairing a string name with an integer type code;
 * CommonPatchHandler sends that code as patch_type with every reported action.
 */
package com.valdanor.pinduoduo.common_upgrade;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * Description : 补丁类型名称
 *
 */
@ApiAllPublic
public enum PatchType {
    /**
     * tinker补丁
     */
    TINKER("tinker", 0),
    /**
     * efix补丁
     */
    EFIX("efix", 3);

    /**
     * 名称
     */
    public final String name;
    /**
     * 类型编码
     */
    public final int code;

    PatchType(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
