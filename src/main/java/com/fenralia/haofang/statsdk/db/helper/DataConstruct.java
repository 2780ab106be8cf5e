/*
 * Builds statistics records for custom events, pages, sub-pages and app state changes, and passes
 * each finished record to StaticsAgent.storeObject. All state is static. createRootPage keeps the
 * current and previous activity with its top fragment, and the referer and page-name helpers read
 * those two slots to fill page_id and referer_page_id. initPage or initSubPage opens a page,
 * initPageParameter or initSubPageParameter adds parameters to it, and storePage or storeSubPage
 * writes it with an end time, so parameters must be added between those calls.
 */
package com.fenralia.haofang.statsdk.db.helper;

import android.text.TextUtils;

import com.fenralia.haofang.statsdk.model.AppAction;
import com.fenralia.haofang.statsdk.model.Event;
import com.fenralia.haofang.statsdk.model.KeyValueBean;
import com.fenralia.haofang.statsdk.model.Page;
import com.fenralia.haofang.statsdk.util.StatDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据构造帮助类
 */
public class DataConstruct {

    /**
     * Previous root page, replaced only when createRootPage sees a different activity; the referer
     * lookups fall back to it.
     */
    private static RootPageInfo lastRootPage;
    private static RootPageInfo currentRootPage;
    /**
     * Event built by the deprecated onEvent; it gathers parameters across calls until storeEvents
     * sets it back to null.
     */
    private static Event event = null;
    private static CopyOnWriteArrayList<KeyValueBean> parameter = new CopyOnWriteArrayList<KeyValueBean>();
    /**
     * Keyed by event name, so storing again under the same name replaces the earlier entry until
     * storeEvents writes and clears the map.
     */
    private static ConcurrentSkipListMap<String, Event> events = new ConcurrentSkipListMap<String, Event>();
    private static Page page = null;
    private static ArrayList<KeyValueBean> pageParameter = new ArrayList<KeyValueBean>();
    private static AppAction appAction = null;
    private static String pageId;
    /**
     * Referer of the page or sub-page opened last; initEvent copies it into every event.
     */
    private static String mReferPageId;
    /**
     * Page id for the next initEvent only; that call clears it after use.
     */
    private static String eventPageId;
    private static HashMap<String, Page> subPages = new HashMap<String, Page>();
    private static HashMap<String, ArrayList<KeyValueBean>> subPageParameters = new HashMap<String, ArrayList<KeyValueBean>>();

    // 根页面(activity)及其顶层fragment
    private static class RootPageInfo {
        String activity; // 当前的activity名称
        String topFragment; // 当前fragment的名称
    }

    private DataConstruct() {

    }

    /**
     * 初始化事件
     *
     * @param listener
     * @param eventName 事件名
     */
    @Deprecated
    public static void initEvent(StaticsListener listener, String eventName) {
        initEvent(listener, eventName, null);
    }

    /**
     * 初始化事件
     *
     * @param listener
     * @param eventName 事件名
     * @param parameter 自定义事件参数
     */
    public static synchronized void initEvent(StaticsListener listener, String eventName,
                                              Map<String, String> parameter) {
        // Failing here leaves eventPageId set for the next call.
        if (listener == null || TextUtils.isEmpty(eventName)) {
            throw new RuntimeException("you must set eventName!");
        }
        Event event = new Event();
        // An id from setEventPageId is used once; otherwise the event gets the current top
        // fragment, or the activity when no fragment is set.
        if (eventPageId != null) {
            event.setPage_id(eventPageId);
            eventPageId = null;
        } else {
            event.setPage_id(getCurrentTopPageName());
        }
        event.setReferer_page_id(mReferPageId);
        event.setUid(listener.getUserId());
        event.setCity_id(listener.getCityId());
        event.setEvent_name(eventName);
        event.setAction_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        // Null values are dropped, and the list is set only if something remains; e.g. {a=1,
        // b=null} yields the single pair a=1.
        if (parameter != null && !parameter.isEmpty() && parameter.size() > 0) {
            CopyOnWriteArrayList<KeyValueBean> list = new CopyOnWriteArrayList<KeyValueBean>();
            for (String key : parameter.keySet()) {
                if (parameter.get(key) != null)
                    list.add(new KeyValueBean(key, parameter.get(key)));
            }
            if (!list.isEmpty()) {
                event.setParameter(list);
            }
        }
        storeEvent(event);
    }

    /**
     * 设置下一个事件使用的PageId，使用一次后清空
     *
     * @param pageId
     */
    public static void setEventPageId(String pageId) {
        eventPageId = pageId;
    }

    /**
     * 初始化自定义事件参数
     *
     * @param key
     * @param value
     */
    @Deprecated
    public static void onEvent(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // With no event under construction, the first key becomes the event name and later pairs
        // are appended to that event.
        parameter.add(new KeyValueBean(key, value));
        if (event == null) {
            event = new Event();
            event.setEvent_name(key);
            event.setParameter(new CopyOnWriteArrayList<KeyValueBean>());
        }
        // E.g. onEvent("share","1") then onEvent("channel","wx") gives one event named share with
        // two parameters.
        if (event != null && !event.getEvent_name().isEmpty()) {
            event.getParameter().addAll(parameter);
            events.put(event.getEvent_name(), event);
            parameter.clear();
        }

    }

    /**
     * 存储自定义事件的对象
     */
    public static synchronized void storeEvent(Event event) {
        if (null != event) {
            StaticsAgent.storeObject(event);
        }
    }

    /**
     * 存储自定义事件
     */
    public static synchronized void storeEvents() {
        if (events == null || events.size() == 0) {
            return;
        }
        // 存储自定义事件对象
        if (events.size() > 0) {
            for (String key : events.keySet()) {
                StaticsAgent.storeObject(events.get(key));
            }
        }
        // Resetting event makes the next onEvent start a new event.
        event = null;
        events.clear();
    }

    /**
     * 初始化页面
     *
     * @param listener
     * @param pageId
     * @param referPageId
     */
    public static void initPage(StaticsListener listener, String pageId, String referPageId) {
        // 存储上一个页面信息
        createRootPage(pageId);

        // An explicit referPageId wins; otherwise the referer is lastRootPage, which
        // createRootPage has just shifted only if the activity changed.
        DataConstruct.pageId = pageId;
        if (!TextUtils.isEmpty(referPageId)) {
            DataConstruct.mReferPageId = referPageId;
        } else {
            // 获取上一个界面的Id
            DataConstruct.mReferPageId = getReferPage4RootPage();
        }

        // Replaces any page not yet stored, so storePage must come first to keep the earlier one.
        page = new Page();
        page.setAction_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        page.setReferer_page_id(DataConstruct.mReferPageId);
        page.setCity_id(listener.getCityId());
        page.setPage_id(DataConstruct.pageId);
        page.setUid(listener.getUserId());

        if (null != pageParameter) {
            pageParameter.clear();
        }
    }

    /**
     * 修改页面参数
     *
     * @param key
     * @param value
     */
    public static void initPageParameter(String key, String value) {
        // Ignored while no page is open or when key or value is empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (null != page) {
                pageParameter.add(new KeyValueBean(key, value));
                page.setParameter(pageParameter);
            }
        }
    }

    /**
     * 存储Page对象
     */
    public static void storePage() {
        // page is not reset, so a second call writes it again with a new end time.
        if (null != page) {
            page.setPage_end_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss"));
            StaticsAgent.storeObject(page);
        }
    }

    /**
     * 初始化子页面
     *
     * @param listener
     * @param topActivity
     * @param topFragment
     * @param referPageId
     */
    public static void initSubPage(StaticsListener listener, String topActivity,
            String topFragment, String referPageId) {

        // 存储上一个页面信息
        createRootPage(topActivity);

        Page page = new Page();

        page.setAction_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        // The referer is the explicit id, else the current root's top page when the same activity
        // is still current, else the previous root page.
        if (!TextUtils.isEmpty(referPageId)) {
            DataConstruct.mReferPageId = referPageId;
        } else {
            DataConstruct.mReferPageId = getReferPage4SubPage(topActivity);
        }
        page.setReferer_page_id(DataConstruct.mReferPageId);

        // createRootPage has just ensured currentRootPage exists; this fragment becomes the top
        // page that later events and sub-page parameters resolve to.
        setTopSubPage(topFragment);
        page.setCity_id(listener.getCityId());
        page.setPage_id(topFragment);
        page.setUid(listener.getUserId());

        // Reopening the same fragment replaces its open page and starts an empty parameter list.
        subPages.put(topFragment, page);
        subPageParameters.put(topFragment, new ArrayList<KeyValueBean>());
    }

    /**
     * Only a change of activity moves current into last and starts a root with no top fragment;
     * e.g. A, B, B leaves last = A and current = B with B's fragment kept.
     */
    public static void createRootPage(String topActivity) {

        if (currentRootPage == null || !currentRootPage.activity.equals(topActivity)) {
            lastRootPage = currentRootPage;
            currentRootPage = new RootPageInfo();
            currentRootPage.activity = topActivity;

        }
    }

    public static void setTopSubPage(String topFragment) {
        currentRootPage.topFragment = topFragment;
    }

    public static String getCurrentTopPageName() {
        if (currentRootPage != null) {
            if (currentRootPage.topFragment != null) {
                return currentRootPage.topFragment;
            } else {
                return currentRootPage.activity;
            }
        }
        return null;
    }

    /**
     * Runs before setTopSubPage, so for the same activity it yields the fragment that was on top
     * before; with no matching or previous root the activity itself is returned.
     */
    public static String getReferPage4SubPage(String topActivity) {
        if (currentRootPage != null && currentRootPage.activity.equals(topActivity)) {
            if (currentRootPage.topFragment != null) {
                return currentRootPage.topFragment;
            } else {
                return currentRootPage.activity;
            }
        } else if (lastRootPage != null) {
            if (lastRootPage.topFragment != null) {
                return lastRootPage.topFragment;
            } else {
                return lastRootPage.activity;
            }
        }
        return topActivity;
    }

    /**
     * Returns null when there is no previous root, such as after storeAppAction("2").
     */
    public static String getReferPage4RootPage() {
        if (lastRootPage != null) {
            if (lastRootPage.topFragment != null) {
                return lastRootPage.topFragment;
            } else {
                return lastRootPage.activity;
            }
        }
        return null;
    }

    /**
     * 初始化子页面参数
     *
     * @param key
     * @param value
     */
    public static void initSubPageParameter(String key, String value) {
        if (subPages == null)
            return;
        // For the current activity this returns the top fragment, so parameters go to the sub-page
        // opened last; with no fragment it returns the activity, and nothing is recorded unless a
        // sub-page is open under that name.
        String topFragment = getReferPage4SubPage(currentRootPage.activity);
        Page page = subPages.get(topFragment);
        if (page == null)
            return;

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            ArrayList<KeyValueBean> subPageParameter = subPageParameters.get(topFragment);
            if (subPageParameter == null) {
                subPageParameter = new ArrayList<KeyValueBean>();
                subPageParameters.put(topFragment, subPageParameter);
            }
            subPageParameter.add(new KeyValueBean(key, value));

            page.setParameter(subPageParameter);
        }
    }

    /**
     * 存储子对象
     *
     * @param topFragment
     */
    public static void storeSubPage(String topFragment) {
        if (subPages == null) {
            return;
        }

        // Removing after writing means each opened sub-page is written once; later calls for it
        // return here.
        Page page = subPages.get(topFragment);
        if (page == null) {
            return;
        }
        page.setPage_end_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        StaticsAgent.storeObject(page);
        subPages.remove(topFragment);
    }

    /**
     * 存储APP状态对象
     */
    public static void storeAppAction(String type) {
        // Built, written and dropped within the call, so appAction holds nothing between calls.
        appAction = new AppAction();
        appAction.setAction_time(StatDateUtil.getDateString(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        appAction.setApp_action_type(type);

        StaticsAgent.storeObject(appAction);
        appAction = null;

        // 类型为"2"时清空页面记录
        if ("2".equals(type)) {
            // Without either root, the next page has no history referer and events get a null page
            // id until a page opens.
            currentRootPage = null;
            lastRootPage = null;
        }
    }

}
