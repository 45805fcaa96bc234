/*
 * Holds process-wide push credentials as write-once values, in nested singleton objects with one
 * per channel. Each string setter keeps only its first assignment, stores null as an empty string,
 * and ignores every later assignment. Getters return an empty string while a value is unset.
 * toString joins all sections into one multi-line string.
 */
package com.valdanor.ktt.push.base

import java.io.Serializable

// Each value can only be set once; later assignments are ignored.
object UnifyPushConfig : Serializable {
    object Xiaomi : Serializable {
        var pushId: String? = null
            get() = field ?: ""
            set(value) {
                // Example: pushId = "a" then pushId = "b" leaves "a"; assigning null first stores
                // "" and also locks the value.
                if (field == null) {
                    field = value ?: ""
                }
            }

        var pushKey: String? = null
            get() = field ?: ""
            set(value) {
                if (field == null) {
                    field = value ?: ""
                }
            }

        override fun toString(): String {
            return "Xiaomi $pushId: $pushKey"
        }
    }

    object Xinge : Serializable {
        var accessKey: String? = null
            get() = field ?: ""
            set(value) {
                if (field == null) {
                    field = value ?: ""
                }
            }

        /**
         * -1 marks unset, and the first assignment sticks whatever it is, so setting 0 then 5
         * leaves 0.
         */
        var accessId: Long = -1L
            set(value) {
                if (field == -1L) {
                    field = value
                }
            }

        override fun toString(): String {
            return "Xinge $accessId: $accessKey"
        }
    }

    /**
     * Has no stored credentials, only a fixed name.
     */
    object Huawei : Serializable {
        override fun toString(): String {
            return "Huawei"
        }
    }

    object Oppo : Serializable {
        var pushKey: String? = null
            get() = field ?: ""
            set(value) {
                if (field == null) {
                    field = value ?: ""
                }
            }

        var pushSecret: String? = null
            get() = field ?: ""
            set(value) {
                if (field == null) {
                    field = value ?: ""
                }
            }

        override fun toString(): String {
            return "Oppo $pushKey: $pushSecret"
        }
    }

    object Honor : Serializable {
        override fun toString(): String {
            return "Honor"
        }
    }

    override fun toString(): String {
        return "$Xiaomi\n $Xinge\n $Huawei\n $Oppo \n $Honor"
    }
}
