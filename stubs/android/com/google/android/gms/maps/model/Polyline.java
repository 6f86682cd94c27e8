// Stand-in for Google Maps' model.Polyline (see maps.MapFragment): what GoogleMap.addPolyline was given.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final Collection<Polyline> shownOn;

    public Polyline(PolylineOptions options, Collection<Polyline> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public void remove() { shownOn.remove(this); }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public float getWidth() { return options.getWidth(); }
    public int getColor() { return options.getColor(); }
    public boolean isGeodesic() { return options.isGeodesic(); }
}
