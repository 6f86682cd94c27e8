// Stand-in for Google Maps' model.Marker (see maps.MapFragment): what GoogleMap.addMarker was given.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return options.getSnippet(); }

    /** Stand-in only: the icon it was added with. */
    public BitmapDescriptor getIcon() { return options.getIcon(); }
}
