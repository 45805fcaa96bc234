/*
 * Push events the receiver dispatches on; None only logs an error.
 */
package com.valdanor.ktt.push.base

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
