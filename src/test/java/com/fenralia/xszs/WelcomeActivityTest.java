/*
 * Runs WelcomeActivity's launch path under Robolectric: the H5 page package hot update, the app
 * upgrade check with its download and install, and the permission prompts. Each test starts a
 * fresh StandInServer and may edit its data() JSON before launching, which changes what the
 * version and upgrade answers hold. Waiting uses await, which advances the main looper's clock 100
 * ms at a time until a probe returns something. Robolectric does not run services or activities
 * that the app starts, so startDownload and startPermissionActivity build them from the recorded
 * intents, as the system would.
 */
package com.fenralia.xszs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.fenralia.standin.StandInServer;
import com.norbevan.upgrade.upgrade.down.DownLoadInfo;
import com.norbevan.upgrade.upgrade.down.DownLoadService;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch, page hot update and app update from WelcomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Started in setUp and stopped in tearDown, once per test.
     */
    private StandInServer server;
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        UrlConfig.setCustomRoot(server.url());
        app = RuntimeEnvironment.getApplication();
        // Records the activities and services the app starts, which await then reads.
        shadowApp = shadowOf(app);
        // With these granted the launch goes on without the permission library's screen;
        // refusedPermissionsShowRationaleThenSettings denies one of them to bring it up.
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newPackageIsUnzippedThenLoginAndSameKeyReunzipsLocalPackageForSavedUser() throws Exception {
        // A first launch with no saved user unzips the downloaded pages and then goes to login.
        assertEquals(LoginActivity.class.getName(), launchAndAwaitNext());
        File home = new File(UrlConfig.assetRoot, "page/ztxs/home.html");
        assertTrue(home.isFile());
        // The key is read straight from the version answer so the test can compare it with what
        // was stored.
        String key = JSON.<JSONObject>parseObject(new URL(server.url() + "public/frontend/version").openStream(), JSONObject.class)
                .getJSONObject("data").getString("key");
        // h5_md5 holds the key of the pages now in place.
        assertEquals(key, prefs().getString("h5_md5"));

        // A local package whose home page differs from the downloaded one.
        writeZip(new File(app.getFilesDir(), "offline.zip"), "local copy");
        prefs().putString("user_token", "saved-token");
        // The saved token makes this launch go to the main screen instead of login.
        assertEquals(MainActivity.class.getName(), launchAndAwaitNext());
        // The key matches the stored h5_md5, so the local offline.zip is unzipped over the pages,
        // which now hold "local copy".
        assertEquals("local copy", read(home));
    }

    @Test
    public void md5MismatchKeepsOldPagesAndH5Md5() throws Exception {
        // A 32-character hex key that does not match the served package, so its check fails.
        server.data().getJSONObject("h5").put("key", "0123456789abcdef0123456789abcdef");
        // Earlier pages and key that a failed update must leave alone.
        prefs().putString("h5_md5", "old");
        File home = new File(UrlConfig.assetRoot, "page/ztxs/home.html");
        home.getParentFile().mkdirs();
        Files.write(home.toPath(), "old page".getBytes("UTF-8"));
        assertEquals(LoginActivity.class.getName(), launchAndAwaitNext());
        // The failed check is reported by a toast and the launch still reaches login.
        assertEquals("热更新校验失败，无法更新最新的文件", ShadowToast.getTextOfLatestToast());
        assertEquals("old", prefs().getString("h5_md5"));
        assertEquals("old page", read(home));
    }

    @Test
    public void enableZeroSkipsTheHotUpdate() throws Exception {
        // With enable at 0 nothing is downloaded, unzipped or stored.
        server.data().getJSONObject("h5").put("enable", 0);
        assertEquals(LoginActivity.class.getName(), launchAndAwaitNext());
        assertNull(prefs().getString("h5_md5"));
        assertFalse(new File(app.getFilesDir(), "offline.zip").exists());
    }

    @Test
    public void failedVersionRequestGoesOn() throws Exception {
        // Without its upgrade block the version request fails, yet the launch goes on to login and
        // starts no download service.
        server.data().remove("upgrade");
        assertEquals(LoginActivity.class.getName(), launchAndAwaitNext());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void putOffVersionGoesOn() throws Exception {
        newerApp();
        // A stored check_update_ver equal to the offered version marks it as put off, so no
        // download starts.
        prefs().putString("check_update_ver", "2.0.0");
        assertEquals(LoginActivity.class.getName(), launchAndAwaitNext());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void optionalUpdateDownloadsShowsInstallDialogAndLaterGoesOn() throws Exception {
        // Makes the server offer 2.0.0, which these tests expect the app to treat as newer.
        newerApp();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        startDownload();
        // The install dialog appears once the download has finished.
        AlertDialog install = awaitDialog("下载完成");
        assertEquals(new File("stubs/standin/app.apk").length(),
                new File(app.getExternalFilesDir("Download"), "xszs_2.0.0.apk").length());
        assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).size());
        // The negative button goes on to login and stores 2.0.0 as put off, the state
        // putOffVersionGoesOn starts from.
        install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), await(shadowApp::getNextStartedActivity).getComponent().getClassName());
        assertEquals("2.0.0", prefs().getString("check_update_ver"));
    }

    @Test
    public void mandatoryUpdateShowsProgressThenInstallHandsApkToInstaller() throws Exception {
        newerApp();
        // is_must at 1 makes the download show a progress dialog.
        server.data().getJSONObject("upgrade").put("is_must", 1);
        // The install hands the APK over through a FileProvider URI, whose cached roots may belong
        // to an earlier test's folders.
        com.fenralia.xszs.base.H5ActivityTest.forgetFileProviderRoots();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        startDownload();
        ProgressDialog progress = await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (ProgressDialog) ShadowDialog.getLatestDialog() : null);
        // The progress dialog is first seen at 100.
        assertEquals(100, progress.getProgress());
        AlertDialog install = awaitDialog("下载完成");
        // The progress dialog is closed before the install dialog shows.
        assertFalse(progress.isShowing());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the system installer with the APK's MIME type.
        Intent installer = await(shadowApp::getNextStartedActivity);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void truncatedApkIsDeletedAndNotOffered() throws Exception {
        newerApp();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until the launch has asked for the download; the service is not run, so the
        // broadcast below is the only install signal.
        await(shadowApp::getNextStartedService);
        DownLoadInfo info = new DownLoadInfo(server.url() + "download/app.apk", "xszs_2.0.0.apk", 0);
        info.setSavePath(app.getExternalFilesDir("Download") + "/");
        // The info claims 1000 bytes while the file written below holds only 10.
        info.setDownloadlenth(1000);
        File apk = new File(info.getSavePath() + info.getFileName());
        Files.write(apk.toPath(), new byte[10]);
        // The same broadcast the download sends when done, carrying the info in its extra.
        app.sendBroadcast(new Intent("action.com.fenralia.upgrade.ApkInstallAction").putExtra("update_packageinfo", info));
        shadowOf(Looper.getMainLooper()).idle();
        // A length that does not match leads to a toast, the file being deleted and no install
        // dialog.
        assertEquals("安装包解析错误", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a start with nothing to download shows no notification and stops cleanly
        Robolectric.buildService(DownLoadService.class, new Intent()).create().startCommand(0, 1).destroy();
    }

    @Test
    public void refusedPermissionsShowRationaleThenSettings() throws Exception {
        shadowApp.denyPermissions(Manifest.permission.CALL_PHONE);
        // Denied with a rationale to show, so the library asks the app's rationale dialog first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        startPermissionActivity(); // the library's screen first checks for a rationale
        // Confirming the rationale dialog makes the library start its screen again, this time to
        // request the permission.
        awaitDialog("权限申请").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PermissionActivity asking = startPermissionActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);

        // With no rationale left, the denial below leads to the failure dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        awaitDialog("权限申请失败").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Entries with request code -1 come from plain launches such as the next screen and are
        // skipped.
        ShadowActivity.IntentForResult settings = await(() -> { // the launch may start the next screen first
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            return next != null && next.requestCode != -1 ? next : null;
        });
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 200.
        assertEquals(200, settings.requestCode);
    }

    /** Runs the permission library's screen that the request started, as Android would. */
    private PermissionActivity startPermissionActivity() throws Exception {
        // Other launches are taken off the queue until the permission screen's intent comes up.
        Intent intent = await(() -> { // the launch may start the next screen in between
            Intent next = shadowApp.getNextStartedActivity();
            return next != null && PermissionActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private void newerApp() {
        server.data().getJSONObject("upgrade").put("version", "2.0.0");
    }

    /**
     * The same preferences store the app reads and writes.
     */
    private SharedPreferencesHelper prefs() {
        return SharedPreferencesHelper.getInstance(app);
    }

    /**
     * Launches the welcome screen and returns the class name of the screen it starts next.
     */
    private String launchAndAwaitNext() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return await(shadowApp::getNextStartedActivity).getComponent().getClassName();
    }

    /** Runs the service that the receiver started, as Android would. */
    private void startDownload() throws Exception {
        Intent service = await(shadowApp::getNextStartedService);
        // Creates the service from the recorded intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
    }

    private AlertDialog awaitDialog(final String title) throws Exception {
        return await(() -> {
            // Only a dialog that is showing and has the wanted title counts, so an earlier dialog
            // with another title is passed over.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
        });
    }

    /** Runs the main looper (and its clock) until the probe gives an answer. */
    private static <T> T await(Callable<T> probe) throws Exception {
        // At most 1000 rounds of 100 ms looper time plus a 10 ms sleep, returning the probe's
        // first non-null result.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = probe.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * One entry at the same path the pages are unzipped to, so the test can tell which package was
     * unzipped from the home page's text.
     */
    private static void writeZip(File file, String homePage) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("page/ztxs/home.html"));
            zip.write(homePage.getBytes("UTF-8"));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
