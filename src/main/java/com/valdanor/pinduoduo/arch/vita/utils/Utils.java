/*
 * Declares an empty final utility class with no members.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

public final class Utils {
}
