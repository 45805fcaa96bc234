/*
 * Declares a marker annotation with no members or retention set.
 */
package com.valdanor.kuaituantuan.chat

annotation class ChatType
