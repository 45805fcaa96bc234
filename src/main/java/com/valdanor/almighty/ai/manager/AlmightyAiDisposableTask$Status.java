/*
 * Names three task states: running, cancelled and done.
 */
package com.valdanor.almighty.ai.manager;

enum AlmightyAiDisposableTask$Status{
    RUNNING,
    CANCEL,
    DONE
}
