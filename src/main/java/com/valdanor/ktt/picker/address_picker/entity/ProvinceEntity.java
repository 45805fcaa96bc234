package com.valdanor.ktt.picker.address_picker.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the address picker, with its cities.
 */
public class ProvinceEntity {
    private int code;
    private String name;
    private List<CityEntity> cityList = new ArrayList<>();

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
    public List<CityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(@NonNull List<CityEntity> cityList) {
        this.cityList = cityList;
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
