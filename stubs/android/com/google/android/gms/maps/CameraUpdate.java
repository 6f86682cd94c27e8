// Stand-in for Google Maps' CameraUpdate (see MapFragment): what CameraUpdateFactory describes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition position;
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) return position;
        LatLng t = target != null ? target : bounds != null ? bounds.getCenter() : current.target;
        return new CameraPosition(t, zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
