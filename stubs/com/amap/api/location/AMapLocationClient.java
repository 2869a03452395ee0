// Stand-in for the closed AMap location SDK: reports Android's last known location with its city (from Geocoder), or nothing when there is none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        AMapLocation found = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    found = new AMapLocation(location, addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality());
                    break;
                }
            }
        } catch (SecurityException | IOException e) {
            Log.w("AMapLocationClient", "no location", e);
        }
        // Called within startLocation and only on success, unlike AMap, which reports
        // asynchronously and sends failures as a location with a non-zero error code.
        if (found != null && listener != null) {
            listener.onLocationChanged(found);
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
