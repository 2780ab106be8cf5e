/*
 * Runs the login screen, the main screen's tabs, the message center, the system message list and a
 * launch with a refused token under Robolectric, each against a StandInServer started fresh on a
 * free port. Screens opened with open are kept so the @After method can tear them down before the
 * server stops. Work that finishes on background threads is awaited by polling: waitFor idles the
 * main looper and re-checks a condition, and started takes the next launched intent through it.
 * Statistics recorded by the app are read back with load, which asks the statistics store for its
 * DataBlock through a main-looper Handler.
 */
package com.fenralia.xszs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.haofang.statsdk.db.helper.StaticsAgent;
import com.fenralia.haofang.statsdk.model.DataBlock;
import com.fenralia.haofang.statsdk.model.Event;
import com.fenralia.haofang.statsdk.model.Page;
import com.fenralia.standin.StandInServer;
import com.fenralia.xszs.message.Activity.SystemMessageActivity;
import com.fenralia.xszs.webview.WebViewContainer;
import com.pingan.im.imlibrary.base.IMApi;
import com.pingan.im.imlibrary.business.circle.WechatCircleListActivity;
import com.pingan.im.imlibrary.business.p2p.fragment.WechatCenterFragment;
import com.pingan.im.imlibrary.util.IMSpUtil;
import com.pingan.im.imlibrary.widget.SwipeRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, main screen, message center, system messages, refused token. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * The shared Robolectric application, whose shadow records every activity the app starts;
     * started consumes those records one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open, in order of opening, so closeScreens can end each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StandInServer server;
    /**
     * Filled by onEvent with the throwable of each SubscriberExceptionEvent that EventBus posts
     * while this object is registered; reloadEventsBeforeTheTabsHaveViewsWait expects it to stay
     * empty.
     */
    private final List<Throwable> subscriberFailures = new ArrayList<>();

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port; url() then gives the root for every request the
        // app makes.
        server = StandInServer.start(0);
        UrlConfig.setCustomRoot(server.url());
    }

    @After
    public void closeScreens() {
        // Runs after every test, pass or fail, so no activity from one test is still resumed in
        // the next.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * setup() takes the screen through create, start, resume and visible; a null intent, as login
     * passes, is accepted and Robolectric supplies a default.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * At most 300 rounds of idling plus a 20 ms sleep, so a little over 6 seconds before the test
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Results posted to the main looper from background threads only run when it is idled,
            // so the idle must come before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private Intent started() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call to started consumes one
        // launch; the assignment inside the condition keeps the non-null one.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fills both fields and clicks without waiting; callers wait afterwards through started or the
     * latest toast.
     */
    private LoginActivity login(String userName, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in as "agent" and opens the message tab of the main screen that login opens. */
    private MainActivity messageTab() throws InterruptedException {
        login("agent", "123456");
        // Opens the main screen with the intent login launched, so whatever login put in it
        // reaches MainActivity.
        MainActivity main = open(MainActivity.class, started());
        main.findViewById(R.id.main_tab_message).performClick();
        waitFor(() -> categories(main).getChildCount() == 4);
        return main;
    }

    private static LinearLayout categories(MainActivity main) {
        return (LinearLayout) main.findViewById(R.id.ll_system_msg_category);
    }

    /**
     * Hidden views read as "", so a badge or count that is not shown compares the same as an empty
     * one; the fourth category's unread count, for instance, gives "".
     */
    private static String text(View view, int id) {
        TextView textView = (TextView) view.findViewById(id);
        return textView.getVisibility() == View.VISIBLE ? textView.getText().toString() : "";
    }

    @Test
    public void loginKeepsTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity login = login("agent", "123456");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("10001", UserManager.getUserInfo().id);
        assertEquals("agent", UserManager.userName);
        assertFalse(TextUtils.isEmpty(UserManager.getUserInfo().token));
        // A successful login finishes its own screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void answersWaitWhileTheScreenAnimates() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // A 60 second animation cannot end during the test, so the only way the launch can happen
        // is the explicit onAnimationEnd below.
        animation.setDuration(60000);
        login.onAnimationStart(animation);
        ((EditText) login.findViewById(R.id.login_user_name)).setText("agent");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        // The sleep gives the background login time to answer and the idle delivers it; the null
        // shows the answer is held while the animation runs.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        login.onAnimationEnd(animation);
        // Ending the animation releases the held answer and the main screen is launched.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        // The first toast comes from the empty password.
        LoginActivity login = login("agent", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_user_name)).setText(" ");
        login.findViewById(R.id.login_button).performClick();
        // At this point the user name is a single space and the password is still empty, yet the
        // toast is the user-name one, so the name is checked first and a blank name counts as
        // missing.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_user_name)).setText("agent");
        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password is refused by the server, so its toast arrives only after the network
        // call and needs waitFor.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A refused login saves no user.
        assertNull(UserManager.getUserInfo());
    }

    @Test
    public void mainScreenTabs() throws Exception {
        login("agent", "123456");
        MainActivity main = open(MainActivity.class, started());
        // The shadow of the home page's web view records what it loaded and how many times it
        // reloaded.
        ShadowWebView home = shadowOf(((WebViewContainer) main.findViewById(R.id.subsequent_webview_container)).getWebView());
        assertEquals(UrlConfig.getHomeUrl(), home.getLastLoadedUrl());
        EventBus.getDefault().post(new EventMessage("event_bus_message_reload_home_page"));
        // The assertion follows the post without any idling, so the reload happens while the event
        // is being posted.
        assertEquals(1, home.getReloadInvocations());
        FragmentManager fragments = main.getSupportFragmentManager();
        // The wait and idle give any early load of the message tab time to show up; zero rows
        // proves it waits until first shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, categories(main).getChildCount()); // the message tab loads when first shown

        main.findViewById(R.id.main_tab_message).performClick();
        waitFor(() -> categories(main).getChildCount() == 4);
        // The tab badge sums the four categories' unread counts.
        assertEquals("14", text(main.getWindow().getDecorView(), R.id.main_tab_message_badge)); // 10 + 2 + 2 + 0
        assertEquals(View.GONE, main.findViewById(R.id.main_home_page).getVisibility());
        // Only the shown tab's fragment has its user-visible hint set.
        assertTrue(fragments.findFragmentByTag("message").getUserVisibleHint());
        assertFalse(fragments.findFragmentByTag("project").getUserVisibleHint());

        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("mine").isVisible());
        List<String> pages = new ArrayList<>();
        // The page ids stored by the statistics store show which tab fragments recorded a page
        // while visible.
        for (Page page : load().getPage()) {
            pages.add(page.getPage_id());
        }
        assertTrue(pages.contains("MessageFragment")); // recorded while shown, ended when hidden
        assertFalse(pages.contains("ProjectFragment"));
    }

    @Test
    public void messageCenter() throws Exception {
        MainActivity main = messageTab();
        LinearLayout categories = categories(main);
        assertEquals("客户动态", text(categories.getChildAt(0), R.id.tv_category_name));
        assertEquals("10", text(categories.getChildAt(0), R.id.tv_category_unread_count));
        assertEquals("", text(categories.getChildAt(3), R.id.tv_category_unread_count));
        // the chat id came from the server: IM login and the chat center
        waitFor(() -> "wx_agent_10001".equals(IMSpUtil.getLoginUserChatId()));
        // The chat center is placed only once the IM login with the server's chat id has happened.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.message_center_wechat_container) instanceof WechatCenterFragment);
        assertEquals("wx_agent_10001", IMApi.getInstance().getLoginChatId());
        // Loading the message center replaced the login name "agent" with the name the server
        // returns.
        assertEquals("王小明", UserManager.userName);

        main.findViewById(R.id.message_center_wechat_circle_layout).performClick();
        assertEquals(WechatCircleListActivity.class.getName(), started().getComponent().getClassName());
        // The row click passes the category's type and unread count to the system message screen,
        // 2 and 10 for the first row.
        categories.getChildAt(0).performClick();
        Intent intent = started();
        assertEquals(SystemMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(10, intent.getIntExtra("unread_read_count", 0));
        List<String> events = new ArrayList<>();
        // The row click also recorded a statistics event under that name.
        for (Event event : load().getEvent()) {
            events.add(event.getEvent_name());
        }
        assertTrue(events.contains("MEMBER_CLICK_KHDT"));

        // a null entry ends the list and the unread total
        server.data().getJSONArray("categories").add(1, null);
        // With null at index 1 only the first row is built, so the badge drops from 14 to the
        // first row's 10.
        EventBus.getDefault().post(new EventMessage("event_bus_message_reload_msg_center"));
        waitFor(() -> categories.getChildCount() == 1);
        waitFor(() -> "10".equals(text(main.getWindow().getDecorView(), R.id.main_tab_message_badge)));
        // the reload set the chat center up again, in place of the first one
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WechatCenterFragment).count());
    }

    @Test
    public void reloadEventsBeforeTheTabsHaveViewsWait() throws Exception {
        login("agent", "123456");
        // create() alone builds the tabs but does not start the activity, so their views are never
        // made.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started()).create();
        shadowOf(Looper.getMainLooper()).idle(); // the tabs are made, their views are not
        // Registering this object makes EventBus deliver SubscriberExceptionEvent to onEvent
        // whenever a subscriber throws.
        EventBus.getDefault().register(this);
        // Each of these three reload events goes to a tab that has no views yet.
        for (String page : new String[]{"order_page", "msg_center", "usercenter_page"}) {
            EventBus.getDefault().post(new EventMessage("event_bus_message_reload_" + page));
        }
        EventBus.getDefault().unregister(this);
        // The wait and idle let any deferred reload run; an empty list shows none of the
        // subscribers threw.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), subscriberFailures);
        // This controller was not made by open, so closeScreens would not end it.
        main.destroy();
    }

    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        subscriberFailures.add(event.throwable);
    }

    @Test
    public void systemMessagesPagesAndMarksRead() throws Exception {
        MainActivity main = messageTab();
        categories(main).getChildAt(0).performClick();
        SystemMessageActivity screen = open(SystemMessageActivity.class, started());
        assertEquals("客户动态", text(screen.getWindow().getDecorView(), R.id.system_message_title));
        SwipeRefreshRecyclerView list = (SwipeRefreshRecyclerView) screen.findViewById(R.id.system_message_list);
        RecyclerView recycler = list.getRecyclerView();
        // The first page of the first category holds ten messages.
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
        // read on the server, then the categories reload: 14 - 10
        waitFor(() -> "4".equals(text(main.getWindow().getDecorView(), R.id.main_tab_message_badge)));
        assertEquals("", text(categories(main).getChildAt(0), R.id.tv_category_unread_count));

        recycler.smoothScrollToPosition(9); // load more at the end: 2 left, a short page
        // idleFor advances the looper clock 100 ms per round so the smooth scroll and the
        // load-more request both run; 13 is 10 messages, 2 more and the footer.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return recycler.getAdapter().getItemCount() == 13;
        });
        assertEquals(110, recycler.getAdapter().getItemViewType(12)); // the "no more" footer
        // A refresh starts over from the first page, back to ten items.
        screen.onRefresh();
        waitFor(() -> recycler.getAdapter().getItemCount() == 10);
    }

    @Test
    public void systemMessagesEmptyCategoryAndNetworkError() throws Exception {
        login("agent", "123456");
        // Waits for the main-screen launch so the login is saved before the system message screen
        // asks for data.
        started();
        Intent category = new Intent(app, SystemMessageActivity.class).putExtra("type", 5).putExtra("title", "系统公告");
        SwipeRefreshRecyclerView list = (SwipeRefreshRecyclerView) open(SystemMessageActivity.class, category).findViewById(R.id.system_message_list);
        waitFor(() -> list.getEmptyView().getVisibility() == View.VISIBLE);

        // With the server stopped, the next screen's request fails.
        server.stop();
        SwipeRefreshRecyclerView offline = (SwipeRefreshRecyclerView) open(SystemMessageActivity.class, category).findViewById(R.id.system_message_list);
        // The network-error view is found as the parent of its icon.
        View networkError = (View) offline.findViewById(R.id.icon).getParent();
        waitFor(() -> networkError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.getRecyclerView().getVisibility());
    }

    @Test
    public void refusedTokenReturnsToLogin() throws Exception {
        UserInfoBean user = new UserInfoBean(); // saved before, unknown to this server
        user.id = "10001";
        user.token = "expired";
        // Saved before any screen opens, so the main screen starts with this token.
        UserManager.saveUserInfo(app, user);
        MainActivity main = open(MainActivity.class, null);
        // The message tab's first request uses the refused token, which sends the app back to
        // login, clears the saved user and finishes the main screen.
        main.findViewById(R.id.main_tab_message).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(UserManager.getUserInfo());
        assertTrue(main.isFinishing());
    }

    /**
     * getDataBlock hands its result to the Handler as the message's obj, so waitFor's idling is
     * what lets handleMessage run.
     */
    private static DataBlock load() throws InterruptedException {
        DataBlock[] block = new DataBlock[1];
        StaticsAgent.getDataBlock(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                block[0] = (DataBlock) msg.obj;
            }
        });
        waitFor(() -> block[0] != null);
        return block[0];
    }
}
