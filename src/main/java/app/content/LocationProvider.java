/*
 * Gets a one-off device location from Android's LocationManager and copies its reverse-geocoded
 * address into AppState. requestLocation registers this object for updates from the network and/or
 * GPS provider. Because the listener callbacks are empty, only the last known fix read during that
 * call is used. When a fix is found, the latitude and longitude fields are set first.
 * reverseGeocode then reads those fields and fills address and subAdminArea, which go to
 * AppState.lastStartName and lastEndName.
 */
package app.content;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.data.AppState;

public class LocationProvider implements LocationListener {

    private double latitude;
    private double longitude;
    private String address;
    private String subAdminArea;

    private Context context;

    private boolean networkEnabled;
    private boolean gpsEnabled;
    private Location lastLocation = null;

    private LocationManager locationManager;

    /**
     * Both strings start empty, so a first fix whose geocoding fails gives AppState "" rather than
     * null. After a successful lookup, subAdminArea holds whatever the geocoder reports, which can
     * be null.
     */
    public LocationProvider(Context context) {
        this.context = context;
        this.subAdminArea = "";
        this.address = "";
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Returns "" if the geocoder throws an IOException or finds no address.
     */
    private String reverseGeocode(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());
        String address = "";
        StringBuilder builder = new StringBuilder();

        try {
            // Reads the fields this.latitude and this.longitude, which requestLocation sets just
            // before the call, and asks for at most one result. A null list surfaces as
            // NullPointerException and an empty one as IndexOutOfBoundsException.
            List<Address> list = geocoder.getFromLocation(this.latitude, this.longitude, 1);
            // Assigned before the address lines are read, so subAdminArea can change even when the
            // method ends up returning "".
            this.subAdminArea = list.get(0).getSubAdminArea();

            int maxAddressLineIndex = list.get(0).getMaxAddressLineIndex();

            for (int i = 0; i <= maxAddressLineIndex; i++) {
                builder.append(list.get(0).getAddressLine(i)).append(" ");
            }

            address = builder.toString();
        } catch (IOException | NullPointerException | IndexOutOfBoundsException ignored) {
        }

        return address;
    }

    /**
     * Returns the last fix found, or null if neither provider is enabled or has a last known
     * location. The value lives in a field, so a call where no branch runs returns the previous
     * call's location. Any exception, such as a SecurityException when location permission is
     * missing, is printed and the current field value returned.
     */
    public Location requestLocation() {
        // GPS vs Network data request
        try {
            this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (this.gpsEnabled || this.networkEnabled) {
                // Network is tried first; GPS is asked only if network is off or gave no fix in this call.
                if (this.networkEnabled) {
                    // Registers for updates at most every 60000 ms or 10 m of movement. Since
                    // onLocationChanged is empty, only getLastKnownLocation below supplies the
                    // result.
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (this.locationManager != null) {
                        this.lastLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (this.lastLocation != null) {
                            this.latitude = this.lastLocation.getLatitude();
                            this.longitude = this.lastLocation.getLongitude();
                            this.address = reverseGeocode(this.latitude, this.longitude);

                            AppState.lastStartName = this.address;
                            AppState.lastEndName = this.subAdminArea;
                        }
                    }
                }

                // For example, with both providers enabled and a network fix found, GPS is
                // skipped. With network enabled but no network fix, GPS is asked.
                if (this.gpsEnabled && (!this.networkEnabled || this.lastLocation == null)) {
                    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (this.locationManager != null) {
                        this.lastLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (this.lastLocation != null) {
                            this.latitude = this.lastLocation.getLatitude();
                            this.longitude = this.lastLocation.getLongitude();
                            this.address = reverseGeocode(this.latitude, this.longitude);

                            AppState.lastStartName = this.address;
                            AppState.lastEndName = this.subAdminArea;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.lastLocation;
    }

}
