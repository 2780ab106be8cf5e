/*
 * Base activity that gives subclasses request helpers, a loading overlay, toasts and page
 * statistics. onCreate builds a UI-bound network manager and the overlay helper, and reads a URI
 * string from the launch extras. onResume reports the page to StatisProxy, parses that URI once
 * for tracking parameters and registers the token-invalid receiver; onPause unregisters the
 * receiver and reports the pause. The animation callbacks tell the network manager while an
 * animation runs, and onDestroy asks it to cancel everything.
 */
package com.fenralia.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.Toast;

import com.fenralia.common.boardcast.TokenInvalidReceiver;
import com.fenralia.common.network.AppServerRequest;
import com.fenralia.common.network.UiNetworkManager;
import com.fenralia.common.util.LoadingProgressUtil;
import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.haofang.statsdk.statis.StatisProxy;
import com.fenralia.network.ResponseCallback;
import com.fenralia.network.api.ApiResponse;
import com.fenralia.network.api.request.HttpFileRequest;

public class BaseActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Package-private and set in onCreate; the request helpers and animation callbacks dereference
     * it, so calling them before onCreate throws NullPointerException.
     */
    UiNetworkManager networkWithUI;
    private static final String TAG = BaseActivity.class.getSimpleName();

    private IntentFilter mFilterTokenAction = new IntentFilter(TokenInvalidReceiver.ACTION_TOKEN_INVALID);
    private TokenInvalidReceiver mTokenInvalidReceiver = new TokenInvalidReceiver();
    private LoadingProgressUtil mLoadingProgressUtil;
    /**
     * Set from the launch extras and nulled after its first parse, so its query parameters are
     * read once per activity instance, not on every resume.
     */
    private String mUriString;
    private String mH5Referer;
    private String mUuid;
    private String mAction;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkWithUI = new UiNetworkManager(this);
        mLoadingProgressUtil = new LoadingProgressUtil(this);

        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
        }
        if(bundle != null){
            mUriString = bundle.getString("NTeRQWvye18AkPd6G");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisProxy.onResume(this, this.getClass().getSimpleName());
        staticsRecordPageParameter();
        // Registered on each resume and unregistered on each pause, so the receiver gets the
        // token-invalid action only while this activity is in the foreground.
        registerReceiver(mTokenInvalidReceiver,
                mFilterTokenAction);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisProxy.onPause(this, this.getClass().getSimpleName());
        // Goes through the wrapper because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered.
        unregisterReceiverSafe(mTokenInvalidReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkWithUI != null) {
            networkWithUI.cancelAll();
        }
    }
    protected <T extends ApiResponse> void postRequest(AppServerRequest request, Class<T> clazz, ResponseCallback<T> callback) {
        networkWithUI.request("POST", request, clazz, callback);
    }

    protected <T extends ApiResponse> void getRequest(AppServerRequest request, Class<T> clazz, ResponseCallback<T> callback) {
        networkWithUI.request("GET", request, clazz, callback);
    }

    protected void getFileRequest(HttpFileRequest request, ResponseCallback callback) {
        networkWithUI.requestFile(request, callback);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Passes the animation length in milliseconds; onAnimationEnd clears the flag with 0.
        networkWithUI.setAnimating(true, animation.getDuration());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        networkWithUI.setAnimating(false, 0L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The messages are not used; the overlay is shown the same way whatever is passed.
     */
    public void showLoadingProgress(String... messages) {
        mLoadingProgressUtil.show();
    }

    public void dismissLoadingProgress() {
        mLoadingProgressUtil.dismiss();
    }


    /**
     * Example: a URI ending in ?h5_referer=a&hf_uuid=u1 records h5_referer=a, stores u1 as the
     * uuid and records no action, since that parameter is absent; empty values are skipped the
     * same way.
     */
    private void staticsRecordPageParameter() {
        // 统计公共参数1， 可有可无的参数
        if(!TextUtils.isEmpty(mUriString)){
            Uri uri = Uri.parse(mUriString);
            mH5Referer = uri.getQueryParameter("h5_referer");
            if(!TextUtils.isEmpty(mH5Referer)){
                StatisProxy.recordPageParameter("h5_referer", mH5Referer);
            }
            mUuid = uri.getQueryParameter("hf_uuid");
            if(!TextUtils.isEmpty(mUuid)){
                HfUuidStore.setUuid(this, mUuid);
            }
            mAction = uri.getQueryParameter("action");
            if(!TextUtils.isEmpty(mAction)){
                StatisProxy.recordPageParameter("action", mAction);
            }
            mUriString = null;
        }
        // Runs on every resume, with or without a URI, so each page reports whatever uuid is
        // stored, possibly one saved earlier by another activity.
        StatisProxy.recordPageParameter("hf_uuid", HfUuidStore.getUuid(this));
    }
    private void unregisterReceiverSafe(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
