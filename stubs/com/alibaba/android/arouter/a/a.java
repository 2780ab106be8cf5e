// Stand-in for ARouter's entry class under the name the app calls (a.a().a(path).k().j()), which
// no registry serves: a path names a registered screen, navigation opens it from the open screen;
// an unknown path opens nothing and is logged.
package com.alibaba.android.arouter.a;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenralia.common.util.ActivityStack;
import com.pingan.im.imlibrary.business.circle.WechatCircleListActivity;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final a INSTANCE = new a();
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/view/wechatCircleList", WechatCircleListActivity.class);
    }

    public static a a() {
        return INSTANCE;
    }

    public Postcard a(String path) {
        return new Postcard(path);
    }

    public static class Postcard {
        private final String path;

        Postcard(String path) {
            this.path = path;
        }

        /** The chained option of the real builder; nothing to set here. */
        public Postcard k() {
            return this;
        }

        /** Navigation: opens the screen registered for the path. */
        public void j() {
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
