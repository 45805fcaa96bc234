/*
 * Exposes the static TimeStamp.getRealLocalTime through an instance method, returned as a Long.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import com.valdanor.pinduoduo.basekit.util.TimeStamp;

public class ETimeStamp {

    public Long getRealLocalTime(){
        return TimeStamp.getRealLocalTime();
    }
}
