/*
 * Adapts Baidu location results to LocationHelper.LocationCallback. Each result becomes either a
 * success carrying a filled bean or a failure carrying a code and message, and complete follows in
 * both cases.
 */
package com.fenralia.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Turns each BDLocation into success (a fix) or failed (no fix), then complete.
 */
public class BaiduLocationListener implements BDLocationListener {

    private LocationHelper.LocationCallback mLocationCallback;

    public void setLocationCallback(LocationHelper.LocationCallback locationCallback) {
        mLocationCallback = locationCallback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Without a callback set, results are dropped.
        if (mLocationCallback == null) {
            return;
        }
        // Only the GPS and network types count as a fix. Every other type, offline results
        // included, is reported as failed with that type as the code.
        if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
            BaiduLocationBean bean = new BaiduLocationBean();
            bean.latitude = location.getLatitude();
            bean.longitude = location.getLongitude();
            bean.altitude = location.getAltitude();
            bean.time = location.getTime();
            bean.city = location.getCity();
            mLocationCallback.success(bean);
        } else {
            LocationError error = new LocationError();
            // A null result has no type of its own, so the code falls back to
            // TypeCriteriaException.
            error.errorCode = location == null ? BDLocation.TypeCriteriaException : location.getLocType();
            error.errorMessage = location == null ? "定位失败" : location.getLocTypeDescription();
            mLocationCallback.failed(error);
        }
        mLocationCallback.complete();
    }
}
