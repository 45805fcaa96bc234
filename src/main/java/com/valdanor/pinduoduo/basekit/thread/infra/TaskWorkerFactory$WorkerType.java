/*
 * Names four worker kinds: one Single and three numbered Multi variants.
 */
package com.valdanor.pinduoduo.basekit.thread.infra;

public enum TaskWorkerFactory$WorkerType {
   Single,
   Multi0,
   Multi1,
   Multi2;
}
