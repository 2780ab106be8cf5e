// Stand-in for the outside library ARouter (not served under this name): its text utility, the
// empty-text check WelcomeActivity calls.
package com.alibaba.android.arouter.c;

public class e {

    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
