package com.fenralia.xszs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenralia.common.event.HomeMessageEvent;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.xszs.base.H5Activity;
import com.fenralia.xszs.webview.WebViewContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Main screen with four tabs. Home is H5Activity's own page (activity_subsequent, included in
 * activity_main) loading UrlConfig.getHomeUrl(); project, message and mine are fragments that are
 * shown and hidden, their user-visible hint following the selected tab.
 */
public class MainActivity extends H5Activity implements View.OnClickListener {
    private static final String[] TAGS = {null, "project", "message", "mine"};

    private final TextView[] tabs = new TextView[TAGS.length];
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private View homePage;
    private View fragmentContainer;
    private TextView messageBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // H5Activity loads the page named by "_url" into its container: that page is the home tab.
        getIntent().putExtra("_url", UrlConfig.getHomeUrl());
        super.onCreate(savedInstanceState);
        homePage = findViewById(R.id.main_home_page);
        fragmentContainer = findViewById(R.id.main_fragment_container);
        messageBadge = findViewById(R.id.main_tab_message_badge);
        int[] tabIds = {R.id.main_tab_home, R.id.main_tab_project, R.id.main_tab_message, R.id.main_tab_mine};
        for (int i = 0; i < tabIds.length; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }

        // Fragments restored with the saved state are reused; the others are made here.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 1; i < TAGS.length; i++) {
            fragments[i] = manager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 1 ? new ProjectFragment() : i == 2 ? new MessageFragment() : new MineFragment();
                fragments[i].setUserVisibleHint(false);
                transaction.add(R.id.main_fragment_container, fragments[i], TAGS[i]);
            }
        }
        transaction.commit();
        // The web fragments hand the client to their containers when their views are made.
        ((ProjectFragment) fragments[1]).setLocationClient(locationClient);
        ((MineFragment) fragments[3]).setLocationClient(locationClient);
        selectTab(0);
        EventBus.getDefault().register(this);
    }

    /**
     * H5Activity sets its page layout; here that page goes into the home tab of the main layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID == R.layout.activity_subsequent ? R.layout.activity_main : layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commitAllowingStateLoss();
        homePage.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        fragmentContainer.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        // The hidden tab ends its page first, then the shown one starts it (and loads once).
        for (int i = 1; i < fragments.length; i++) {
            if (i != index && fragments[i].getUserVisibleHint()) {
                fragments[i].setUserVisibleHint(false);
            }
        }
        if (fragments[index] != null && !fragments[index].getUserVisibleHint()) {
            fragments[index].setUserVisibleHint(true);
        }
    }

    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage != null && "event_bus_message_reload_home_page".equals(eventMessage.name)) {
            ((WebViewContainer) findViewById(R.id.subsequent_webview_container)).getWebView().reload();
        }
    }

    /**
     * MessageFragment posts the unread total of the system message categories.
     */
    @Subscribe
    public void onEvent(HomeMessageEvent homeMessageEvent) {
        if (homeMessageEvent != null && "HOME_SYSTEM_MSG_REFRESH".equals(homeMessageEvent.getType())) {
            messageBadge.setText(String.valueOf(homeMessageEvent.unreadCount));
            messageBadge.setVisibility(homeMessageEvent.unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
