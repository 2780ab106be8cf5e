// Stand-in for the outside library com.projectzero.android.library (not served): DevUtil,
// its debug log.
package com.projectzero.android.library.util;

import android.util.Log;

public class DevUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
