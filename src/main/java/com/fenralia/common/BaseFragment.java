/*
 * Base fragment that routes requests through a network manager bound to its host activity and
 * reports the fragment as a sub-page to StatisProxy. A page start is recorded when the fragment is
 * resumed and its user-visible hint is true, and an end when either condition stops holding, so
 * onResume, onPause and setUserVisibleHint together keep starts and ends paired. onDestroy cancels
 * the manager's work.
 */
package com.fenralia.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fenralia.common.network.AppServerRequest;
import com.fenralia.common.network.UiNetworkManager;
import com.fenralia.haofang.statsdk.statis.StatisProxy;
import com.fenralia.network.ResponseCallback;
import com.fenralia.network.api.ApiResponse;
import com.projectzero.android.library.util.icon.Icon;

public class BaseFragment extends Fragment {
    UiNetworkManager networkWithUI;
    private static final String TAG = BaseFragment.class.getSimpleName();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by the time onCreate runs, so getActivity() returns the host
        // here.
        networkWithUI = new UiNetworkManager(getActivity());
    }

    public void showToast(String msg, Icon... icons) {
    }

    public void showLoadingProgress(String... messages) {
    }

    public void dismissLoadingProgress() {
    }

    /**
     * Unlike getRequest, T is not bound to ApiResponse, and the call goes to the manager's own
     * postRequest.
     */
    protected <T> void postRequest(AppServerRequest request, Class<T> cls, ResponseCallback<T> callback) {
        networkWithUI.postRequest(request, cls, callback);
    }

    protected <T extends ApiResponse> void getRequest(AppServerRequest request, Class<T> cls, ResponseCallback<T> callback) {
        networkWithUI.request("get", request, cls, callback);
    }
    public void recordSubPageStart(String pageName) {
        Log.d("zzb","start" + "  :" + this.getClass().getSimpleName());
        StatisProxy.recordPageStart(pageName);
    }

    public void recordSubPageEnd(String pageName) {
        Log.d("zzb","end" + "  :" + this.getClass().getSimpleName());
        StatisProxy.recordPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            recordSubPageStart(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            recordSubPageEnd(this.getClass().getSimpleName());
        }
    }

    /**
     * Covers visibility changes while already resumed. Example: resumed and visible records a
     * start; paging away sets the hint false and records the end; the later onPause then skips
     * because the hint is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                recordSubPageStart(this.getClass().getSimpleName());
            } else {
                recordSubPageEnd(this.getClass().getSimpleName());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkWithUI != null)
            networkWithUI.cancelAll();
    }
}
