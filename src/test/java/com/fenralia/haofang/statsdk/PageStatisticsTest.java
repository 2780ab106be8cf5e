/*
 * Robolectric tests of the local statistics store. Pausing a screen writes a page row for its
 * fragment and then one for itself, and events from HfUuidStore and DataConstruct write event
 * rows. StaticsAgent.getDataBlock hands the stored rows to a Handler as a DataBlock; rollBack
 * makes them come again and deleteSent removes them. load wraps getDataBlock and waits for the
 * answer. The second test empties StaticsAgent's static helper and daoThread, records events
 * before init, then checks they survive init.
 */
package com.fenralia.haofang.statsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenralia.common.BaseActivity;
import com.fenralia.common.BaseFragment;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.haofang.statsdk.db.helper.DataConstruct;
import com.fenralia.haofang.statsdk.db.helper.StaticsAgent;
import com.fenralia.haofang.statsdk.model.DataBlock;
import com.fenralia.haofang.statsdk.model.Event;
import com.fenralia.haofang.statsdk.model.KeyValueBean;
import com.fenralia.haofang.statsdk.model.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/** Pages, fragment pages, events and page parameters in the local database. */
@RunWith(RobolectricTestRunner.class)
public class PageStatisticsTest {

    @Test
    public void screenFragmentAndEventsBecomeRowsInTimeOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataConstruct.storeAppAction("2"); // forgets earlier pages
        // Hands out whatever rows are stored, so the deleteSent below clears them.
        load();
        StaticsAgent.deleteSent(); // rows of earlier tests
        UserInfoBean user = new UserInfoBean();
        user.id = "7";
        user.token = "t";
        // Page rows take their uid from this saved user, hence "7".
        UserManager.saveUserInfo(app, user);

        Intent intent = new Intent(app, BaseActivity.class)
                .putExtra("NTeRQWvye18AkPd6G", "xszs://page?h5_referer=home&hf_uuid=u1&action=share");
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        Thread.sleep(1100); // the rows' times have whole seconds
        // commitNow adds the fragment at once, so the events below are recorded against
        // BaseFragment.
        screen.get().getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "tab").commitNow();
        HashMap<String, String> channel = new HashMap<>();
        channel.put("share_channel", "sms");
        // The map's entries become the event's parameters, giving "share_channel=sms".
        HfUuidStore.trackEvent("PUBLIC_CLICK_SHARE_CHANNE", channel);
        HfUuidStore.onEventPa("MEMBER_CLICK_KHDT");
        screen.pause(); // stores the fragment page, then the screen's

        DataBlock block = load();
        List<Page> pages = block.getPage();
        // The screen row comes first with the earlier time; the fragment row names the screen as
        // its referer.
        assertEquals(2, pages.size());
        assertEquals("BaseActivity", pages.get(0).getPage_id());
        assertEquals("7", pages.get(0).getUid());
        assertEquals("h5_referer=home action=share hf_uuid=u1", text(pages.get(0).getParameter()));
        assertEquals("BaseFragment", pages.get(1).getPage_id());
        assertEquals("BaseActivity", pages.get(1).getReferer_page_id());
        // Times are compared as strings; the one-second wait above makes them differ.
        assertTrue(pages.get(0).getAction_time().compareTo(pages.get(1).getAction_time()) < 0);
        List<Event> events = block.getEvent();
        assertEquals(2, events.size());
        assertEquals("PUBLIC_CLICK_SHARE_CHANNE", events.get(0).getEvent_name());
        assertEquals("BaseFragment", events.get(0).getPage_id());
        assertEquals("share_channel=sms", text(events.get(0).getParameter()));
        assertEquals("MEMBER_CLICK_KHDT", events.get(1).getEvent_name());
        assertEquals("u1", HfUuidStore.getUuid(app));

        StaticsAgent.rollBack(); // the upload failed: the same rows come again
        assertEquals(2, load().getPage().size());
        StaticsAgent.deleteSent(); // the upload succeeded: nothing is left
        DataBlock after = load();
        assertEquals(0, after.getPage().size() + after.getEvent().size());
    }

    @Test
    public void eventStoredRightAfterInitKeepsItsParameters() throws Exception {
        for (String name : new String[]{"helper", "daoThread"}) { // as on the app's first start
            Field field = StaticsAgent.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields take null as the target object; this returns StaticsAgent to its state
            // before init.
            field.set(null, null);
        }
        // Recorded before init: the first name becomes the event name, and both pairs end up as
        // its parameters.
        DataConstruct.onEvent("MEMBER_CLICK_XSZS", "a");
        DataConstruct.onEvent("from", "tab");
        StaticsAgent.init(RuntimeEnvironment.getApplication());
        // Runs after init and writes the events recorded before it.
        DataConstruct.storeEvents();
        Event event = load().getEvent().get(0);
        assertEquals("MEMBER_CLICK_XSZS", event.getEvent_name());
        assertEquals("MEMBER_CLICK_XSZS=a from=tab", text(event.getParameter()));
    }

    /** The rows StaticsAgent hands back, as the uploader receives them. */
    public static DataBlock load() throws InterruptedException {
        final DataBlock[] block = new DataBlock[1];
        // The block arrives as msg.obj on the main looper, so the loop below has to idle that
        // looper.
        StaticsAgent.getDataBlock(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                block[0] = (DataBlock) msg.obj;
            }
        });
        // At most 500 rounds of 10 ms, about 5 s; the result is null if nothing came.
        for (int i = 0; i < 500 && block[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return block[0];
    }

    private static String text(List<KeyValueBean> parameters) {
        StringBuilder sb = new StringBuilder();
        for (KeyValueBean p : parameters) {
            // Pairs are joined as key=value with single spaces; an empty list gives "".
            sb.append(sb.length() > 0 ? " " : "").append(p.getKey()).append('=').append(p.getValue());
        }
        return sb.toString();
    }
}
