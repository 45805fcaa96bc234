/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.valdanor.pinduoduo.basekit.commonutil;

public final class Base64Stub {
}
