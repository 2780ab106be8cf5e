// Stand-in for ARouter's text utility (the router stays a stand-in, see launcher/ARouter): the
// empty-text check WelcomeActivity calls.
package com.alibaba.android.arouter.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
