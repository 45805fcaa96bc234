package com.valdanor.pinduoduo.effectservice.entity;

/**
 * Business type of a resource stored by the object storage service; INVALID when unknown.
 */
public enum OMSBizType {
    INVALID(-1),
    TYPE_FONT(1);

    private final int value;

    OMSBizType(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
