// Stand-in for the Baidu location SDK (not served by any registry): the listener that a
// LocationClient hands each location result to, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
