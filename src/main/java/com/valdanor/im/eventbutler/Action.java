/*
 * Records a method and its arguments so that a queued call can be replayed later by reflection.
 */
package com.valdanor.im.eventbutler;

import java.lang.reflect.Method;

class Action {

    public Action(Method method, Object[] args) {
        this.mMethod = method;
        this.mArgs = args;
    }

    public Method mMethod;

    public Object[] mArgs;
}
