package com.valdanor.ktt.picker.address_picker.entity;

import androidx.annotation.NonNull;

/**
 * A county (district) of the address picker.
 */
public class CountyEntity {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, as a wheel shows it.
     */
    @NonNull
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
