package com.valdanor.ktt.picker.address_picker.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the address picker, with its counties.
 */
public class CityEntity {
    private int code;
    private String name;
    private List<CountyEntity> countyList = new ArrayList<>();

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

    @NonNull
    public List<CountyEntity> getCountyList() {
        return countyList;
    }

    public void setCountyList(@NonNull List<CountyEntity> countyList) {
        this.countyList = countyList;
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
