/*
 * Declares an empty final class with no fields or methods, closed to subclassing.
 */
package com.valdanor.kuaituantuan.wx_automator;

public final class AliyunIpChecker {
}
