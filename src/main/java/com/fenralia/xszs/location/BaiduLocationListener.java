/*
 * Receives a location fix from the Baidu location SDK, turns it into a code, message and
 * coordinates response, and passes that response as a JSON string to a JavaScript bridge callback
 * through the supplied Handler. The same fix is then forwarded to PADataAgent as a GPSLocation,
 * whatever the outcome.
 */
package com.fenralia.xszs.location;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pingan.core.data.PADataAgent;
import com.pingan.core.data.engine.GPSLocation;
import com.fenralia.jsbridge.JsCallback;

public class BaiduLocationListener implements BDLocationListener {
    public static final String TAG = "BaiduLocationListener";

    Handler mHandler;
    JsCallback mFunction;

    public BaiduLocationListener(JsCallback function, Handler handler) {
        mFunction = function;
        mHandler = handler;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Log.d(TAG, "onReceiveLocation: " + location.getCity() + " "
                + location.getLatitude() + " " + location.getLongitude()
                + " " + location.getLocType()
                + ":" + location.getLocTypeDescription());

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // Non-positive coordinates are reported as a failed fix
        final GetLocationResponse response = new GetLocationResponse();
        // Both values must be strictly above zero, so latitude 22.5 with longitude 0.0 still gives
        // code 1.
        if (lat > 0 && lng > 0) {
            response.code = 0;
            response.msg = "Success";
        } else {
            response.code = 1;
            response.msg = "Fail";
        }

        response.data = new GetLocationResponse.Data();
        // Coordinates are sent even on failure, as Double.toString text, so 22.5 becomes "22.5".
        response.data.lat = "" + lat;
        response.data.lng = "" + lng;

        // The callback runs on the Handler's thread, and the response is final so the Runnable can
        // capture it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFunction.onCallBack(JSON.toJSONString(response));
            }
        });

        // This step does not depend on the success check above.
        GPSLocation locationInfo = new GPSLocation();
        locationInfo.setTime(location.getTime());
        locationInfo.setAltitude(location.getAltitude());
        locationInfo.setLatitude(location.getLatitude());
        locationInfo.setLongitude(location.getLongitude());
        PADataAgent.onGPSLocation(locationInfo);
    }
}
