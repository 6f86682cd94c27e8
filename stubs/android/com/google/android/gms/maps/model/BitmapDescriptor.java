// Stand-in for Google Maps' model.BitmapDescriptor (see maps.MapFragment): keeps the resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    /** Stand-in only: the drawable resource the marker icon came from. */
    public int getResourceId() { return resourceId; }
}
