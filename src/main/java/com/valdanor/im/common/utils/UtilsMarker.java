/*
 * Empty final class with no fields or methods.
 */
package com.valdanor.im.common.utils;

public final class UtilsMarker {
}
