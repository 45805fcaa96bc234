/*
 * Holds per-vendor push credentials as process-wide singletons, filled in by UnifyPushService from
 * intent extras. Each setter writes only while its value is still unset, so the first call wins
 * and later calls with different values are ignored. A null argument still counts as that first
 * write and stores an empty string. Getters return an empty string until a value is set, while the
 * Xinge id uses -1 to mean unset.
 */
package com.valdanor.kuaituantuan.push.base

import java.io.Serializable

object UnifyPushConfig : Serializable {

    object Xiaomi : Serializable {
        @JvmStatic
        val pushId: String
            get() = pushIdValue ?: ""
        @JvmStatic
        val pushKey: String
            get() = pushKeyValue ?: ""

        @JvmStatic
        fun setPushId(id: String?) {
            // Once set, even to an empty string from a null id, this value can never be replaced.
            if (pushIdValue == null) {
                pushIdValue = id ?: ""
            }
        }

        @JvmStatic
        fun setPushKey(key: String?) {
            if (pushKeyValue == null) {
                pushKeyValue = key ?: ""
            }
        }

        private var pushIdValue: String? = null
        private var pushKeyValue: String? = null

        override fun toString(): String {
            return "Xiaomi $pushId: $pushKey"
        }
    }

    object Oppo : Serializable {
        @JvmStatic
        val pushKey: String
            get() = pushKeyValue ?: ""
        @JvmStatic
        val pushSecret: String
            get() = pushSecretValue ?: ""

        @JvmStatic
        fun setPushKey(key: String?) {
            if (pushKeyValue == null) {
                pushKeyValue = key ?: ""
            }
        }

        @JvmStatic
        fun setPushSecret(key: String?) {
            if (pushSecretValue == null) {
                pushSecretValue = key ?: ""
            }
        }

        private var pushKeyValue: String? = null
        private var pushSecretValue: String? = null

        override fun toString(): String {
            return "Oppo $pushKey: $pushSecret"
        }
    }

    object Xinge : Serializable {

        /**
         * The private setter leaves setAccessId as the only way to change it.
         */
        var accessId: Long = -1
            private set

        val accessKey: String
            get() = accessKeyValue ?: ""

        fun setAccessId(id: Long) {
            // Passing -1 leaves the id unset, so a later call can still set it.
            if (accessId == -1L) {
                accessId = id
            }
        }

        fun setAccessKey(key: String?) {
            if (accessKeyValue == null) {
                accessKeyValue = key ?: ""
            }
        }

        private var accessKeyValue: String? = null

        override fun toString(): String {
            return "Xinge $accessId: $accessKey"
        }
    }

    object Huawei : Serializable {
        override fun toString(): String {
            return "Huawei"
        }
    }

    /**
     * Joins the four vendors' own descriptions, one per line.
     */
    override fun toString(): String {
        return "$Xiaomi\n $Xinge\n $Huawei\n $Oppo"
    }
}
