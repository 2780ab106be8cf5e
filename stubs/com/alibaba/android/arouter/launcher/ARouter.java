// Stand-in for ARouter's entry class: the served library finds its routes only in an installed
// app's dex files, which Robolectric has not. A path names a registered screen, navigation opens
// it from the open screen; an unknown path opens nothing and is logged.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenralia.common.util.ActivityStack;
import com.pingan.im.imlibrary.business.circle.WechatCircleListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/view/wechatCircleList", WechatCircleListActivity.class);
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static class Postcard {
        private final String path;

        Postcard(String path) {
            this.path = path;
        }

        /** Skips the interceptors; the stand-in has none. */
        public Postcard greenChannel() {
            return this;
        }

        /** Opens the screen registered for the path. */
        public void navigation() {
            Class<? extends Activity> screen = ROUTES.get(path);
            Activity top = ActivityStack.getInstance().getTop();
            if (screen == null || top == null) {
                Log.w("ARouter", "no route for " + path);
                return;
            }
            top.startActivity(new Intent(top, screen));
        }
    }
}
