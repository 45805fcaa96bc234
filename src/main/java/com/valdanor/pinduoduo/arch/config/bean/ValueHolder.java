/*
 * A mutable holder for one object, one int and one boolean, read and written through plain getters
 * and setters with no checks.
 */
package com.valdanor.pinduoduo.arch.config.bean;

public class ValueHolder {
    public Object objectValue;
    public int intValue;
    public boolean flag;

    public int getIntValue() {
        return intValue;
    }

    public Object getObjectValue() {
        return objectValue;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setIntValue(int value) {
        intValue = value;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    public void setObjectValue(Object obj) {
        objectValue = obj;
    }
}
