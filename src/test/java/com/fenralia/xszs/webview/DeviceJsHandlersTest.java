/*
 * Opens H5Activity on a loopback page under Robolectric, takes the object its WebView exposes to
 * scripts as "nativeBridge", and calls device-facing handlers through it as a page script would.
 * send gives each call a fresh callback id. answer runs the main looper until the WebView's last
 * evaluated script carries that id, then parses the JSON answer out of it, and call chains the
 * two. Each test checks the answer and the device side effect: a saved file, a started intent, the
 * clipboard, SDK log lines or a recorded statistics event.
 */
package com.fenralia.xszs.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.haofang.statsdk.PageStatisticsTest;
import com.fenralia.haofang.statsdk.db.helper.StaticsAgent;
import com.fenralia.haofang.statsdk.model.Event;
import com.fenralia.standin.StandInServer;
import com.fenralia.xszs.R;
import com.fenralia.xszs.base.H5Activity;
import com.projectzero.android.library.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The JS handlers that reach the device, through H5Activity's container. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsHandlersTest {
    private H5Activity activity;
    private ShadowWebView web;
    /**
     * Counter behind the callback ids cb_1, cb_2 and so on; answer finds a reply only by its id,
     * so ids within a test must stay distinct.
     */
    private int calls;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("_url", "http://127.0.0.1/page.html");
        // setup() takes the activity through create, start and resume, so the container view
        // exists before it is looked up here.
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        web = shadowOf(((WebViewContainer) activity.findViewById(R.id.subsequent_webview_container)).getWebView());
    }

    /** The geocoder's answer: Robolectric's ShadowGeocoder keeps results per instance, made inside the stand-in. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reports a geocoder as available, whatever the shadowed platform would say.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Every lookup answers one address whose locality is the city the location test expects,
         * whatever the coordinates or max.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void getLocationAnswersThePositionAndCity() throws Exception {
        // A GPS fix at 22.54, 114.06 is set as the last known location; the answer must echo these
        // as label and value and carry the geocoded city as extra.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject data = call("getLocation", "").getJSONObject("data");
        assertEquals("22.54 114.06 深圳市", data.getString("label") + " " + data.getString("value") + " " + data.getString("extra"));
    }

    @Test
    public void getLocationWithoutFixAnswers403() throws Exception {
        // No last known location is set here, so the handler must answer 403 with its no-location
        // message.
        JSONObject answer = call("getLocation", "");
        assertEquals(403, answer.getIntValue("code"));
        assertTrue(answer.getString("msg").startsWith("无法获取有效定位依据"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no image from other bytes
    public void saveImageDownloadsIntoDcimOrFails() throws Exception {
        // Port 0 lets the system choose a free port; server.url() is joined directly to a path, so
        // it ends with a slash.
        StandInServer server = StandInServer.start(0);
        String logo = "{\"url\":\"" + server.url() + "images/logo.png\"}";
        try {
            assertEquals(0, call("saveImage", logo).getIntValue("code"));
            // Downloads land in a DCIM subfolder named after the app label; the first file there
            // must keep the source name as its prefix and be non-empty.
            File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    DeviceInfo.AppLabelName).listFiles();
            assertTrue(saved[0].getName().startsWith("logo.png") && saved[0].length() > 0);
            // Nothing listens on loopback port 1, so the download fails and the answer must be
            // code 1 with the failure text.
            JSONObject failed = call("saveImage", "{\"url\":\"http://127.0.0.1:1/images/logo.png\"}");
            assertEquals("1 图片保存失败", failed.getIntValue("code") + " " + failed.getString("msg"));
            // an answer that is no image
            assertEquals(1, call("saveImage", "{\"url\":\"" + server.url() + "public/frontend/version\"}").getIntValue("code"));
            // the page is closed before the image arrives: the answer still comes, nothing fails
            String id = send("saveImage", logo);
            // Detaching the container before the download answers must not stop the answer or make
            // it fail.
            View page = activity.findViewById(R.id.subsequent_webview_container);
            ((ViewGroup) page.getParent()).removeView(page);
            assertEquals(0, answer(id).getIntValue("code"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveImageFromBase64StringWritesTheBytes() throws Exception {
        // PNG signature bytes followed by three bytes of payload; the handler must write them back
        // unchanged, and its message is the success prefix followed by the file path, which the
        // next lines strip off.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        JSONObject answer = call("saveImageFromBase64String",
                "{\"content\":\"" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "\"}");
        assertEquals(0, answer.getIntValue("code"));
        File file = new File(answer.getString("msg").substring("图片保存成功:".length()));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // A single Base64 character cannot encode a byte, so decoding fails and the answer is code
        // 1.
        assertEquals(1, call("saveImageFromBase64String", "{\"content\":\"A\"}").getIntValue("code"));
    }

    @Test
    public void weChatCallsGoThroughTheSdk() throws Exception {
        send("launchApp", "{\"type\":\"weixin\"}");
        send("callWXPay", "{\"appid\":\"wx1\",\"partnerId\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        // Runs the work the handlers posted to the main thread before the SDK log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat is not installed: the SDK refuses both and nothing is opened.
        List<String> sdkLog = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sdkLog.add(item.msg);
        }
        assertTrue(sdkLog.contains("open wx app failed, not installed or signature check failed"));
        assertTrue(sdkLog.contains("pay fail, wxappPayEntryClassname is null"));
        // Neither refused call may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSnsOpensThePanelAndAChoiceIsRecorded() throws Exception {
        // Loads the statistics store; deleting the sent rows leaves only this test's event at
        // index 0.
        PageStatisticsTest.load();
        StaticsAgent.deleteSent(); // rows of earlier tests
        String share = "{\"type\":\"%s\",\"title\":\"T\",\"content\":\"C\",\"downUrl\":\"http://127.0.0.1/p\",\"H5pageId\":\"p1\"}";
        assertEquals(0, call("shareSns", String.format(share, "detail")).getIntValue("code"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup panel = (ViewGroup) popup.getContentView();
        assertEquals(4, panel.getChildCount()); // SMS, WeChat, moments, copy
        // The copy button must close the popup, put downUrl on the clipboard, and record a share
        // event with share_channel copy and the page's H5pageId.
        panel.getChildAt(3).performClick();
        assertFalse(popup.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Event event = PageStatisticsTest.load().getEvent().get(0);
        assertEquals("PUBLIC_CLICK_SHARE_CHANNE", event.getEvent_name());
        String parameters = JSON.toJSONString(event.getParameter());
        assertTrue(parameters, parameters.contains("{\"key\":\"share_channel\",\"value\":\"copy\"}")
                && parameters.contains("{\"key\":\"H5pageId\",\"value\":\"p1\"}"));

        // The aboutPage type drops the copy button, leaving SMS, WeChat and moments.
        call("shareSns", String.format(share, "aboutPage"));
        panel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, panel.getChildCount()); // no copy on the about page
        panel.getChildAt(1).performClick(); // WeChat: the SDK hands the webpage message to WeChat's entry
        Intent weixin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", weixin.getComponent().getPackageName());

        call("shareSns", String.format(share, "aboutPage"));
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto: C http://127.0.0.1/p", sms.getDataString() + " " + sms.getStringExtra("sms_body"));
    }

    /**
     * Calls the bridge's send directly with the handler name, its JSON data and the callback id,
     * which the native side echoes back in its answer.
     */
    private String send(String handler, String data) {
        String id = "cb_" + (++calls);
        ((BaseWebView.JsEntry) web.getJavascriptInterface("nativeBridge")).send(handler, data, id);
        return id;
    }

    /** Calls a handler as a page does; returns the answer the page's callback receives. */
    private JSONObject call(String handler, String data) throws Exception {
        return answer(send(handler, data));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, roughly five seconds, because some handlers answer
     * from another thread. The mark is the opening of the callback arguments, ("cb_1", so the text
     * between it and the last ')' is a JSON string literal. JSON.parse unquotes it, and
     * parseObject reads the answer: "{\"code\":0}" becomes {"code":0}.
     */
    private JSONObject answer(String id) throws Exception {
        String mark = "(\"" + id + "\",";
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.contains(mark)) {
                return JSON.parseObject((String) JSON.parse(js.substring(js.indexOf(mark) + mark.length(), js.lastIndexOf(')'))));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + id);
    }
}
