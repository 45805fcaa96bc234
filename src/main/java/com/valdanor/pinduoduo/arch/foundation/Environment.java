package com.valdanor.pinduoduo.arch.foundation;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * <p>环境信息组件，通过这个组件执行以下操作：</p>
 * <ol>
 *     <li>利用 {@link #current()} 获取当前环境类型。</li>
 *     <li>利用 {@link #isReady()} 判断环境是否已经加载完毕。</li>
 *     <li>利用 {@link #withType(Type)} 覆盖环境类型。</li>
 * </ol>
 */
@ApiAllPublic
public interface Environment {


    /**
     * 系统环境类型。
     */
    @ApiAllPublic
    enum Type {
        /**
         * Gson reads and writes "prod" and "test", so renaming the constants does not change the
         * JSON form.
         */
        @SerializedName("prod")
        PROD,
        @SerializedName("test")
        TEST;


        @Nullable
        public static Type of(int t) {
            switch (t) {
                case 0:
                    return PROD;
                case 1:
                    return TEST;
                default:
                    return null;
            }
        }

        public boolean isProd() {
            return this == PROD;
        }
    }

    /**
     * 是否完成初始化，确保环境已经加载完毕。
     */
    boolean isProd();

    /**
     * 获得当前的环境类型。
     *
     * @return 当前的环境类型。
     */
    Type current();

    /**
     * 覆盖当前的环境类型。
     *
     * @param t 指定的环境类型。
     * @return 环境对象。
     */
    Environment withType(Type t);

    /**
     * Whether this is the overseas build, which ships its own backup config.
     */
    default boolean isOverseaExp() {
        return false;
    }
}
