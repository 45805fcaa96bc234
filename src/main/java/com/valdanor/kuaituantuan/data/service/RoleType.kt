/*
 * Marker annotation without members, readable through reflection at runtime.
 */
package com.valdanor.kuaituantuan.data.service

@Retention(AnnotationRetention.RUNTIME)
annotation class RoleType
