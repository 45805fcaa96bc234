/*
 * Fixed drawable resource ids for map marker icons; the marker code reads the location and
 * destination ones.
 */
package com.valdanor.kuaituantuan.map;

public final class MapDrawableIds {

    public static final int customMarkerIcon = 2131230845;

    public static final int dstMarkerIcon = 2131230846;

    public static final int myLocationMarkerIcon = 2131231631;

    public static final int markerPinIcon = 2131231942;

}
