/*
 * A plain Exception subclass whose only constructor argument is its message.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

class JSException(message: String) : Exception(message)
