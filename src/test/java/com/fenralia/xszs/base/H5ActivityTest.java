/*
 * Runs H5Activity's WebViewContainer under Robolectric: its title bar, loading and error views,
 * file chooser, back handling, launch by URI, and the JS bridge's native handlers. open keeps the
 * controller, activity, container, web view and its shadow in fields that every helper uses. A
 * handler is called as a page would call it, through send on the "nativeBridge" Java interface
 * with a numbered callback id; answer then polls the last evaluated JavaScript until the callback
 * for that id shows up and parses its reply as JSON. call and code are shortcuts over that pair,
 * and in these tests a reply code of 0 means the handler accepted the call and 1 that it refused
 * it.
 */
package com.fenralia.xszs.base;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.haofang.statsdk.statis.StatisProxy;
import com.fenralia.standin.StandInServer;
import com.fenralia.xszs.OpenEntranceActivity;
import com.fenralia.xszs.R;
import com.fenralia.xszs.webview.BaseWebView;
import com.fenralia.xszs.webview.SourceIdentifyInterface;
import com.fenralia.xszs.webview.WebViewContainer;
import com.fenralia.xszs.widget.Titlebar;
import com.projectzero.android.library.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Okio;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and the JS bridge's handlers through H5Activity's own WebViewContainer. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    /**
     * Replaced by each call to open, so after a second open every helper works on the new screen.
     */
    private ActivityController<H5Activity> controller;
    private H5Activity activity;
    private WebViewContainer container;
    private BaseWebView webView;
    private ShadowWebView web;
    /**
     * Counter behind the callback ids; JUnit makes a new instance for each test, so ids start at
     * cb_1 every time.
     */
    private int calls;
    /**
     * Names of the EventBus messages onEvent received while this object was registered.
     */
    private final List<String> events = new ArrayList<>();

    private void open(Intent intent) {
        // setup() takes the screen through create, start, resume and visible, so the page is
        // already loading when this returns.
        controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        activity = controller.get();
        container = (WebViewContainer) activity.findViewById(R.id.subsequent_webview_container);
        webView = container.getWebView();
        web = shadowOf(webView);
    }

    private void open(String url) {
        // The page address travels in the "_url" extra.
        open(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("_url", url));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a handler as the page does, through the bridge's Java entry (' for "); returns the callback id. */
    private String send(String handler, String data) {
        // Single quotes become double quotes so tests can write JSON inside Java strings;
        // "{'status':'0'}" is sent as {"status":"0"}.
        String id = "cb_" + (++calls);
        ((BaseWebView.JsEntry) web.getJavascriptInterface("nativeBridge")).send(handler, data.replace('\'', '"'), id);
        // Runs any work the handler posted to the main thread before the caller looks at the
        // result.
        idle();
        return id;
    }

    /** What the page's callback gets, waiting for background work. */
    private JSONObject answer(String id) throws InterruptedException {
        // At most 200 rounds of idling plus a 50 ms sleep; on timeout it returns null, so code or
        // a caller's getIntValue throws.
        for (int i = 0; i < 200; i++) {
            idle();
            String js = web.getLastEvaluatedJavascript();
            // Only the latest evaluated script is checked, so the reply must be the last
            // JavaScript run before the check.
            if (js != null && js.contains("Callback(\"" + id + "\"")) {
                // The arguments between the bracket after "Callback" and the final bracket are
                // wrapped in [ ] and parsed as a JSON array; item 0 is the id and item 1 the
                // reply.
                String args = js.substring(js.indexOf('(', js.indexOf("Callback")) + 1, js.lastIndexOf(')'));
                return JSON.parseObject(JSON.parseArray("[" + args + "]").getString(1));
            }
            Thread.sleep(50);
        }
        return null;
    }

    private JSONObject call(String handler, String data) throws InterruptedException {
        return answer(send(handler, data));
    }

    private int code(String handler, String data) throws InterruptedException {
        return call(handler, data).getIntValue("code");
    }

    private String lastJs() {
        return web.getLastEvaluatedJavascript();
    }

    private String nextUrl() {
        // Takes the next started activity off the queue and returns the page address it carries.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("_url");
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.name);
    }

    @Test
    public void pageScreen() throws Exception {
        // An upper-case TRUE still shows the title bar, and _reloadWhenViewAppear makes each
        // resume reload the page.
        String url = "https://e.com/p?_needsNavigationBar=TRUE&_reloadWhenViewAppear=true";
        open(url);
        Titlebar bar = container.getTitlebar();
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A page that has started loading shows the loading title until the page reports its own.
        web.getWebViewClient().onPageStarted(webView, url, null);
        assertEquals("载入中", bar.titleView.getText().toString());
        web.getWebViewClient().onPageFinished(webView, url);
        // A finished page gets the bridge script injected.
        assertTrue(lastJs().contains("window.WebViewJavascriptBridge={"));
        web.getWebChromeClient().onReceivedTitle(webView, "标题");
        assertEquals("标题", bar.titleView.getText().toString());
        controller.pause().resume();
        // The first reload comes from setup's resume and the second from this one, 1 + 1 = 2.
        assertEquals(2, web.getReloadInvocations()); // each resume reloads
        // Each resume also tells the page webPageAppearAction.
        assertTrue(lastJs().contains("_handleMessageFromNative(\"webPageAppearAction\",null"));
        send("confirmStatus", "{'status':'0'}");
        // With status 0 the back key is consumed and the page is asked for closeConfirm instead of
        // closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(lastJs().contains("(\"closeConfirm\""));
        send("confirmStatus", "{'status':'1'}");
        // Status 1 turns the confirm step off.
        assertFalse(container.getConfirmDialogStatus());
        // the page's file input: gallery image, cancel, camera image
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> input = value -> got[0] = value;
        web.getWebChromeClient().onShowFileChooser(webView, input, null);
        // Item 0 of the chooser dialog is the gallery, started with request code 0.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(gallery.intent, RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);
        web.getWebChromeClient().onShowFileChooser(webView, input, null);
        // Cancelling the chooser hands the page a null result.
        ShadowAlertDialog.getLatestDialog().cancel();
        idle();
        assertNull(got[0]);
        got[0] = new Uri[0]; // a gallery that answers with no intent: null too
        web.getWebChromeClient().onShowFileChooser(webView, input, null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK, null);
        assertNull(got[0]);
        // Registering a camera app makes the capture intent resolve, so item 1 can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // as on a device, DCIM lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // The external folder just changed, so FileProvider must forget the roots it built from
        // the old one.
        forgetFileProviderRoots();
        web.getWebChromeClient().onShowFileChooser(webView, input, null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is given a FileProvider URI to write to.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenralia.xszs.upgrade.UpgradeFileProvider", output.getAuthority());
        // A camera answer with no data still delivers the file it was given, a JPEG_ name under
        // DCIM/Camera.
        shadowOf(activity).receiveResult(shot.intent, RESULT_OK, null);
        assertTrue(got[0][0].getPath().matches(".*/DCIM/Camera/JPEG_.*\\.jpg"));
        // back walks the history, then closes
        web.setCanGoBack(true);
        bar.backView.performClick();
        // With history left, back goes back one page instead of closing.
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        bar.backView.performClick();
        assertTrue(activity.isFinishing());
        // A lower-case false hides the title bar, and its close view still finishes the screen.
        open("https://e.com/q?_needsNavigationBar=false");
        assertEquals(View.GONE, container.getTitlebar().getVisibility());
        container.getTitlebar().closeView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchByUri() {
        // A view intent whose url parameter is percent-encoded and which carries a uuid.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("xszs://open?url=https%3A%2F%2Fe.com%2Fh5&hf_uuid=u-77"));
        // The manifest's filter sends this URI to OpenEntranceActivity.
        assertEquals(OpenEntranceActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Intent started = shadowOf(Robolectric.buildActivity(OpenEntranceActivity.class, view).setup().get()).getNextStartedActivity();
        // The entrance screen decodes the url parameter and hands it on as "_url".
        assertEquals("https://e.com/h5", started.getStringExtra("_url"));
        open(started);
        assertEquals("u-77", HfUuidStore.getUuid(activity)); // BaseActivity read the launch URI
        // links in a page: web links load in place, tel: dials
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://e.com/next"));
        // A tel: link is handled by the app, which returns true and starts a dial intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The extra under this key carries the same tel: URI.
        assertEquals("tel:10086", dial.getStringExtra("NTeRQWvye18AkPd6G"));
    }

    @Test
    public void nativeStorage() throws Exception {
        open("https://e.com/");
        // An object stores each of its keys, so length below is 2.
        assertEquals(0, code("nativeStorage.setItem", "{'a':'x','b':2}"));
        assertEquals("x", call("nativeStorage.getItem", "a").getJSONObject("data").getString("a"));
        assertEquals(2, call("nativeStorage.length", "").getIntValue("data"));
        call("nativeStorage.removeItem", "a");
        // A removed key reads back as "".
        assertEquals("", call("nativeStorage.getItem", "a").getJSONObject("data").getString("a"));
        call("nativeStorage.clear", "");
        assertEquals(0, call("nativeStorage.length", "").getIntValue("data"));
        // Data that is not JSON is refused with code 1.
        assertEquals(1, code("nativeStorage.setItem", "not json"));
    }

    @Test
    public void userInfo() throws Exception {
        open("https://e.com/");
        assertEquals(0, code("setUserInfo", "{'id':'7','name':'王','token':'t7'}"));
        // setUserInfo fills UserManager, so the id is readable without the bridge.
        assertEquals("7", UserManager.userId);
        assertEquals("王", call("getUserInfo", "").getJSONObject("data").getString("name"));
        assertEquals(0, code("logout", ""));
        // After logout there is no user, so getUserInfo refuses with code 1.
        assertEquals(1, code("getUserInfo", ""));
    }

    @Test
    public void reloadTabPage() throws Exception {
        open("https://e.com/");
        EventBus.getDefault().register(this);
        // Each type posts its own reload message, in the order the types are sent.
        for (String type : new String[]{"homePage", "orderPage", "msgCenter", "userCenter"}) {
            assertEquals(0, code("reloadTabPage", "{\"type\":\"" + type + "\"}"));
        }
        EventBus.getDefault().unregister(this);
        assertEquals(Arrays.asList("event_bus_message_reload_home_page", "event_bus_message_reload_order_page",
                "event_bus_message_reload_msg_center", "event_bus_message_reload_usercenter_page"), events);
    }

    @Test
    public void titleBarItems() throws Exception {
        open("https://e.com/?_needsNavigationBar=true");
        Titlebar bar = container.getTitlebar();
        // A city item shows the city name and keeps the URL for the location label.
        assertEquals(0, code("setLeftItem", "{'type':'city','data':{'city_name':'上海','url':'https://e.com/city'}}"));
        assertEquals("上海", bar.cityTv.getText().toString());
        bar.locationLabelTv.performClick();
        // The label opens its URL in a new page screen.
        assertEquals("https://e.com/city", nextUrl());
        assertEquals(0, code("setLeftItem", "{'type':'empty'}"));
        assertEquals(View.GONE, bar.cityTv.getVisibility());
        // A weather item is refused with code 1.
        assertEquals(1, code("setLeftItem", "{'type':'weather'}"));
        // A message-center item with unread 3 shows the badge and opens its URL on click.
        assertEquals(0, code("setRightItem", "{'type':'msgcenter','data':{'unread_count':3,'url':'https://e.com/msg'}}"));
        assertEquals(View.VISIBLE, bar.rightBadgeView.getVisibility());
        bar.rightTv.performClick();
        assertEquals("https://e.com/msg", nextUrl());
        call("setRightItem", "{'type':'hyperlink','data':{'title':'帮助','url':'https://e.com/help'}}");
        assertEquals("帮助", bar.rightTv.getText().toString());
        // A generic item calls the page function named by jsfunc with jsparams and a java_cb_
        // callback id.
        call("setRightItem", "{'type':'generic','data':{'title':'分享','jsfunc':'onShare','jsparams':'p'}}");
        bar.rightTv.performClick();
        assertTrue(lastJs().contains("_handleMessageFromNative(\"onShare\",\"p\",\"java_cb_"));
        send("setRightItem", "{'type':'empty'}");
        assertEquals(View.GONE, bar.rightTv.getVisibility());
        // A badge item is refused with code 1.
        assertEquals(1, code("setRightItem", "{'type':'badge'}"));
    }

    @Test
    public void containerControl() throws Exception {
        open("https://e.com/");
        View progress = container.findViewById(R.id.view_webview_container_progress);
        // The page can show and hide the loading view itself.
        call("handleLoadingView", "{'show':'1'}");
        assertEquals(View.VISIBLE, progress.getVisibility());
        call("handleLoadingView", "{'show':'0'}");
        assertEquals(View.GONE, progress.getVisibility());
        // Progress below 100 keeps the loading view shown; 100 hides it once the 400 ms of looper
        // time have passed.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, progress.getVisibility());
        // The animator set is read by reflection; only one child shows the 40 step did not run a
        // second time.
        Field animations = WebViewContainer.class.getDeclaredField("progressAnimatorSet");
        animations.setAccessible(true);
        assertEquals(1, ((AnimatorSet) animations.get(container)).getChildAnimations().size()); // 40's is not run again
        ViewSwitcher switcher = (ViewSwitcher) container.findViewById(R.id.viewSwitcher);
        // A load error switches the switcher to child 1, the error view.
        web.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://e.com/");
        assertEquals(1, switcher.getDisplayedChild());
        // The error view's reload button reloads the page once.
        container.findViewById(R.id.reload_rl).performClick();
        assertEquals(1, web.getReloadInvocations());
        // A new page start switches back to the web view.
        web.getWebViewClient().onPageStarted(webView, "https://e.com/", null);
        assertEquals(0, switcher.getDisplayedChild());
        send("closeWebContainer", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appFactsAndBridge() throws Exception {
        open("https://e.com/");
        // The environment name comes from the app's configuration as "dis".
        assertEquals("dis", call("getApiEnvironment", "").getJSONObject("data").getString("env"));
        // Version name and unique id are the values DeviceInfo holds.
        assertEquals(DeviceInfo.VersionName, call("getVersionName", "").getJSONObject("data").getString("version"));
        assertEquals(DeviceInfo.UniqueId, call("sourceIdentify.getUuid", "").getString("data"));
        StatisProxy.recordPageStart("tab", "page-9");
        // The referer is the page id most recently recorded through StatisProxy.
        assertEquals("page-9", call("sourceIdentify.getReferer", "").getString("data"));
        HfUuidStore.setUuid(activity, "u-1");
        SourceIdentifyInterface source = (SourceIdentifyInterface) web.getJavascriptInterface("sourceIdentify");
        // The sourceIdentify interface gives the page the same uuid and referer without the
        // bridge.
        assertEquals("u-1", source.getUuid());
        assertEquals("page-9", source.getReferer());
        // An unknown handler is refused with code 1.
        assertEquals(1, code("noSuchHandler", ""));
        // native to page: the page's answer comes back through the entry
        final String[] answer = new String[1];
        // The first native call made by this web view uses callback id java_cb_1.
        webView.callHandler("pageFn", "x", data -> answer[0] = data);
        assertTrue(lastJs().contains("_handleMessageFromNative(\"pageFn\",\"x\",\"java_cb_1\")"));
        ((BaseWebView.JsEntry) web.getJavascriptInterface("nativeBridge")).send("", "ok", "java_cb_1");
        idle();
        assertEquals("ok", answer[0]);
    }

    @Test
    public void uploadImages() throws Exception {
        // This test needs a real upload endpoint, so it starts its own server and stops it in
        // finally.
        StandInServer server = StandInServer.start(0);
        try {
            UrlConfig.setCustomRoot(server.url());
            // Logs in straight over HTTP to get a token the server accepts, then saves it so the
            // upload carries it.
            HttpURLConnection login = (HttpURLConnection) new URL(server.url() + "hft/1.0/passports/login").openConnection();
            login.setDoOutput(true);
            login.getOutputStream().write("um=agent&password=123456".getBytes("UTF-8"));
            JSONObject user = JSON.parseObject(Okio.buffer(Okio.source(login.getInputStream())).readUtf8()).getJSONObject("data");
            UserInfoBean bean = new UserInfoBean();
            bean.id = user.getString("iUserID");
            bean.token = user.getString("sToken");
            UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), bean);
            open("https://e.com/");
            String args = "{'uploadId':'u1','channelName':'house','maxNum':1}";
            String id = send("uploadImages", args);
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            // The picker is started with a request code above 1.
            assertTrue(pick.requestCode > 1);
            // Two images are picked, but maxNum 1 means only the first is uploaded.
            ClipData clip = ClipData.newRawUri("images", image("a.png"));
            clip.addItem(new ClipData.Item(image("b.png")));
            Intent picked = new Intent();
            picked.setClipData(clip);
            shadowOf(activity).receiveResult(pick.intent, RESULT_OK, picked);
            JSONObject answer = answer(id);
            assertEquals(0, answer.getIntValue("code"));
            assertEquals(1, answer.getJSONArray("data").size()); // maxNum
            JSONObject uploaded = answer.getJSONArray("data").getJSONObject(0);
            assertEquals("a.png", uploaded.getString("sFilename"));
            assertEquals("png", uploaded.getString("sExt"));
            // The stored original's path ends with the file key and the picked file's extension.
            assertTrue(uploaded.getString("originPath").endsWith(uploaded.getString("sKey") + ".png"));
            id = send("uploadImages", args);
            // A cancelled picker is refused with code 1.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
            assertEquals(1, answer(id).getIntValue("code"));
        } finally {
            server.stop();
        }
    }

    private Uri image(String name) throws Exception {
        // Writes a few bytes under the given name; the upload test checks only the name, extension
        // and key, not the contents.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(("png:" + name).getBytes("UTF-8"));
        out.close();
        return Uri.fromFile(file);
    }

    /** FileProvider keeps the roots it found in an earlier test's folders. */
    public static void forgetFileProviderRoots() throws Exception {
        // Clears FileProvider's static sCache map by reflection; WelcomeActivityTest calls this
        // too before its install step.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
