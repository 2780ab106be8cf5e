/*
 * Stand-in for the Android device, for the start command (README "Start"); not a test, no part of
 * the app. Robolectric is the host: it makes the Application from the manifest. This class starts
 * the stand-in server, points the API root at it (the update check follows the API root while
 * res/values/launch.xml's upgrade_host is empty), grants the manifest's permissions as the
 * device's settings would and, with -Dhost.user=<um>, logs that user in at the server (password
 * from stubs/standin/data.json) and keeps the login as the app does. Then it opens the launcher
 * activity and each activity and service the app starts, with no taps, until a screen waits for
 * the user; it prints that screen and its text and writes its picture to -Dhost.png (default
 * target/start-screen.png).
 */
package com.fenralia.standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.xszs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            UrlConfig.setCustomRoot(server.url());
            if (!app.getString(R.string.upgrade_host).isEmpty()) {
                throw new IllegalStateException("upgrade_host is set: the update check would not reach the stand-in server");
            }
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            String um = System.getProperty("host.user", "");
            if (!um.isEmpty()) {
                saveUser(server, um);
            }
            run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } finally {
            server.stop();
        }
    }

    /** Runs the launch on the clock until one screen, with something to tap, stays the same for 2 s (60 s at most). */
    private void run(Intent launch) throws Exception {
        ActivityController<? extends Activity> top = open(launch, null);
        String seen = "";
        long stableSince = System.currentTimeMillis(), end = stableSince + 60000;
        while (true) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(classOf(service, Service.class), service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = open(next, top);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog = dialog != null && dialog.isShowing() ? dialog : null;
            View screen = dialog != null ? dialog.getWindow().getDecorView() : top.get().getWindow().getDecorView();
            String now = top.get().getClass().getSimpleName() + (dialog != null ? " (dialog)" : "")
                    + ": " + text(screen, new StringBuilder()).toString().trim();
            long time = System.currentTimeMillis();
            if (!now.equals(seen)) {
                seen = now;
                stableSince = time;
            } else if ((tappable(screen) && time - stableSince > 2000) || time > end) {
                System.out.println("[host] screen " + (time > end ? "(timed out, still) " : "") + seen);
                System.out.println("[host] picture " + picture(top.get().getWindow().getDecorView(), dialog));
                return;
            }
        }
    }

    /** Opens the activity the intent names, as Android would: the previous one pauses, stops, and is destroyed if finishing. */
    private ActivityController<? extends Activity> open(Intent intent, ActivityController<? extends Activity> previous) {
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return next;
    }

    private static <T> Class<? extends T> classOf(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown (an empty field shows its hint), in view order. */
    private static StringBuilder text(View view, StringBuilder out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText().length() > 0 || !(view instanceof EditText)
                    ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(shown.toString().trim());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Whether the screen has a shown, enabled view to tap or type in (a splash screen has none). */
    private static boolean tappable(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.isEnabled() && (view.isClickable() || view instanceof EditText)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tappable(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static String picture(View decor, Dialog dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(System.getProperty("host.png", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Logs the user in at the server, as LoginActivity would, and keeps the login as LoginActivity does. */
    private void saveUser(StandInServer server, String um) throws Exception {
        String password = null;
        for (Object u : server.data().getJSONArray("users")) {
            password = um.equals(((JSONObject) u).getString("um")) ? ((JSONObject) u).getString("password") : password;
        }
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "hft/1.0/passports/login").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("um=" + URLEncoder.encode(um, "UTF-8") + "&password="
                + URLEncoder.encode(password == null ? "" : password, "UTF-8")).getBytes("UTF-8"));
        JSONObject answer;
        try (InputStream in = post.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            answer = JSON.parseObject(all.next());
        }
        if (answer.getIntValue("code") != 0) {
            throw new IllegalArgumentException("host.user " + um + ": " + answer.getString("msg"));
        }
        JSONObject data = answer.getJSONObject("data");
        UserInfoBean user = new UserInfoBean();
        user.id = data.getString("iUserID");
        user.name = data.getString("sUm");
        user.token = data.getString("sToken");
        UserManager.saveUserInfo(app, user);
    }
}
