/*
 * Mutable longitude and latitude pair; both constructors go through setLngLat, which returns this
 * so updates can be chained, and equals and hashCode cover both coordinates.
 */
package com.valdanor.pinduoduo.pddmap;

import androidx.annotation.NonNull;

import java.util.Objects;

public class LngLat {

    public double longitude;

    public double latitude;

    public LngLat() {
        this(0.0, 0.0);
    }

    public LngLat(double lng, double lat) {
        setLngLat(lng, lat);
    }

    @NonNull
    public LngLat setLngLat(double lng, double lat) {
        this.longitude = lng;
        this.latitude = lat;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        // Exact == comparison with no tolerance, so coordinates that differ only by rounding are
        // unequal.
        return  other instanceof LngLat && longitude == ((LngLat) other).longitude && latitude == ((LngLat) other).latitude;
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude);
    }

    @Override
    public String toString() {
        return "LngLat{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
