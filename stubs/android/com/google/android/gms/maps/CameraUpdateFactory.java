// Stand-in for Google Maps' CameraUpdateFactory (see MapFragment).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(null, latLng, zoom, null); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, null, zoom, null); }
    /**
     * Padding is ignored and the zoom kept, unlike Google Maps, which zooms to fit the padded
     * bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(null, null, null, bounds); }
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) { return new CameraUpdate(cameraPosition, null, null, null); }
}
