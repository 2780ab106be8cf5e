/*
 * Requests a single location fix. locate configures the client for high accuracy with address
 * lookup and GPS on, then wraps the caller's callback. Success and failure pass straight through,
 * while complete also unregisters the listener and stops the client.
 */
package com.fenralia.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {


    public void locate(final Context context, final LocationCallback callback) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for one fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        // Built on the application context so the client does not hold on to the caller's context.
        final LocationClient locationClient = new LocationClient(context.getApplicationContext());
        locationClient.setLocOption(option);
        final BaiduLocationListener listener = new BaiduLocationListener();
        listener.setLocationCallback(new LocationCallback() {
            @Override
            public void success(BaiduLocationBean locationBean) {
                callback.success(locationBean);
            }

            @Override
            public void failed(LocationError error) {
                callback.failed(error);
            }

            @Override
            public void complete() {
                // The caller's complete runs first; if it throws, the listener is not unregistered
                // and the client is not stopped.
                callback.complete();
                locationClient.unRegisterLocationListener(listener);
                // The client serves this one call: stop it, or it keeps running.
                locationClient.stop();
            }
        });
        locationClient.registerLocationListener(listener);
        // Starts the client when it is not running; otherwise asks the running client for a new
        // fix.
        if (!locationClient.isStarted()) {
            locationClient.start();
        } else {
            locationClient.requestLocation();
        }
    }

    public interface LocationCallback {

        void success(BaiduLocationBean locationBean);

        void failed(LocationError error);

        void complete();
    }
}
