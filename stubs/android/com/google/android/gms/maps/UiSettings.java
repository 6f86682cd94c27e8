// Stand-in for Google Maps' UiSettings (see MapFragment): records the switches.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Both start false; in Google Maps the compass starts enabled.
     */
    private boolean zoomControlsEnabled, compassEnabled;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public boolean isCompassEnabled() { return compassEnabled; }
}
