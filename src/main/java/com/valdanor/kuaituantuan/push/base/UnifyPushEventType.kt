/*
 * Push events a broadcast can carry; the receiver only logs None.
 */
package com.valdanor.kuaituantuan.push.base

enum class UnifyPushEventType {
    None,

    OnRegisterSuccess,
    OnRegisterFailure,
    OnUnregisterSuccess,
    OnUnregisterFailure,
    OnMessageReceived,
    OnNotificationReceived,
    OnNotificationClicked
}
