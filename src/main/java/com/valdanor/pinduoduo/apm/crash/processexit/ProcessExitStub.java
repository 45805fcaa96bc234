/*
 * Declares a final class with no fields or methods.
 */
package com.valdanor.pinduoduo.apm.crash.processexit;

public final class ProcessExitStub {
}
