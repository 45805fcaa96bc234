/*
 * Declares a final class with no members, so it offers nothing to call.
 */
package com.valdanor.kuaituantuan.common.utils;

public final class EmptyUtils {

}
