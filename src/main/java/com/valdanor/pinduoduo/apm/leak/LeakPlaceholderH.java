/*
 * Declares an empty final class with no members or behavior.
 */
package com.valdanor.pinduoduo.apm.leak;

public final class LeakPlaceholderH {
}
