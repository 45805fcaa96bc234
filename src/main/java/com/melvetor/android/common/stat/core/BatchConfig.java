/*
 * Plain field holder for batching limits and an interval, with no defaults or checks.
 */
package com.melvetor.android.common.stat.core;

import androidx.annotation.Keep;

@Keep
class BatchConfig {
    long interval;
    int memoryCapacity;
    int mmkvCapacity;
    int mergeLimit;
    int supplyLimit;
}
