/*
 * Hosts a web view that loads the user's own page with the app's network headers and passes the
 * location client on to it. The page is loaded in onActivityCreated and reloaded when the
 * "event_bus_message_reload_usercenter_page" event arrives. Registration with the EventBus lasts
 * from onCreate to onDestroy.
 */
package com.fenralia.xszs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.fenralia.common.BaseFragment;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.network.NetworkHeaders;
import com.fenralia.xszs.base.H5Activity;
import com.fenralia.xszs.webview.WebViewContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {

    private LocationClient locationClient;
    /**
     * Must be called before onViewCreated, because that is the only place the client is handed to
     * the web container.
     */
    public void setLocationClient(LocationClient client){
        locationClient = client;
    }

    WebViewContainer webViewContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, null);
        webViewContainer = view.findViewById(R.id.webViewContainer);
        // The host activity must be an H5Activity; otherwise this cast throws.
        webViewContainer.getWebView().setOpenFileChooserCallBack((H5Activity)getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until onActivityCreated, which runs after onCreateView has set
        // webViewContainer.
        webViewContainer.getWebView().loadUrl(UrlConfig.getMyUrl(), NetworkHeaders.getHeaders());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes whatever client was set at this point, which may be null if setLocationClient was
        // not called.
        webViewContainer.setLocationClient(locationClient);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        // The subscription starts in onCreate, before onCreateView: without a view there is no page
        // to reload yet, onActivityCreated loads it.
        if (eventMessage != null && eventMessage.name.equals("event_bus_message_reload_usercenter_page") && webViewContainer != null) {
            webViewContainer.getWebView().reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container is null if no view was ever created, so the listener is removed only when
        // one exists.
        if (webViewContainer != null) {
            webViewContainer.unRegisterLocationListener();
        }
        EventBus.getDefault().unregister(this);

    }
}
