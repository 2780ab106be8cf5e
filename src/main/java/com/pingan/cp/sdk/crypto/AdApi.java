/*
 * The entry point for the SDK's encrypted server calls. Each public request method passes its
 * endpoint and a Params object to postRequest. postRequest encrypts the params under a fresh
 * password, encrypts that password too, and hands both to an AccessDataTask on a cached thread
 * pool. Results come back through notifySuccess or notifyError, which wrap the listener call in a
 * SuccessTask or ErrorTask and post it to the main-looper Handler, so listeners run on the main
 * thread. Endpoint URLs are built once, when the class loads.
 */
package com.pingan.cp.sdk.crypto;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.cp.sdk.SdkConfig;
import com.pingan.cp.sdk.request.AppInfo;
import com.pingan.cp.sdk.request.AppRequest;
import com.pingan.cp.sdk.request.DataRequest;
import com.pingan.cp.sdk.request.Params;
import com.pingan.cp.sdk.request.TokenRequest;
import com.tendcloud.tenddata.cc;
import com.tendcloud.tenddata.cj;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Des: 广告api<br>
 */
public class AdApi {
    /**
     * The environment is read only once, when the class loads, so a later change to the test flag
     * does not change these URLs.
     */
    private static final String baseUrl = SdkConfig.isTestEnvironment() ? "https://test-sdk.example:49443" :
            "https://sdk.example";
    // 获取banner
    private static final String bannersUrl = String.format("", baseUrl, "/sdk/api/getBanners");
    // 提交banner结果
    private static final String bannerResultUrl = String.format("", baseUrl, "/sdk/api/bannerResult");
    private static final String accessDataUrl = String.format("", baseUrl, "/sdk/api/accessData");
    // 获取跳转地址
    private static final String deepLinkUrl = String.format("", baseUrl, "/sdk/api/getDeepLink");
    // 上报启动信息
    private static final String appStartUrl = String.format("", baseUrl, "/sdk/api/appStartData");
    // 上报事件事件
    private static final String appEventUrl = String.format("", baseUrl, "/sdk/api/appEventData");

    /**
     * 线程池
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * 用于发送回调的主线程handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求accessData接口
     *
     * @param params   请求参数
     * @param listener 回调
     */
    public static void requestAccessData(TokenRequest params, cc.a listener) {
        postRequest(accessDataUrl, params, listener);
    }

    public static void requestBannerResult(DataRequest params, cc.a listener) {
        postRequest(bannerResultUrl, params, listener);
    }

    public static void requestBanners(AppRequest params, cc.a listener) {
        postRequest(bannersUrl, params, listener);
    }

    public static void requestDeepLink(AppInfo params, cc.a listener) {
        postRequest(deepLinkUrl, params, listener);
    }

    /**
     * Encryption runs on the caller's thread; only the network exchange moves to the executor.
     */
    private static void postRequest(String url, Params params, cc.a listener) {
        cj.d(false, "url: %s", url);
        String password = Crypto.generatePassword();
        String accessData = null;
        String accessKey = null;
        try {
            accessData = Crypto.encryptParams(params, password);
            accessKey = Crypto.encryptKey(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption throws or gives empty text, no task starts and the listener gets code -1
        // through the main-thread handler.
        if (!TextUtils.isEmpty(accessData) && !TextUtils.isEmpty(accessKey)) {
            AccessDataTask task = new AccessDataTask(url, accessData, accessKey, listener);
            executor.execute(task);
        } else {
            notifyError(-1, new RuntimeException("Request params error."), listener);
        }
    }

    /**
     * 回调错误
     *
     * @param code     错误码
     * @param error    错误
     * @param listener 回调
     */
    static void notifyError(int code, Throwable error, cc.a listener) {
        // With a null listener the result is dropped and nothing is posted.
        if (listener != null) {
            ErrorTask task = new ErrorTask(listener, code, error);
            mainHandler.post(task);
        }
    }

    /**
     * 回调成功
     *
     * @param data     数据
     * @param listener 回调
     */
    static void notifySuccess(String data, cc.a listener) {
        if (listener != null) {
            SuccessTask task = new SuccessTask(listener, data);
            mainHandler.post(task);
        }
    }
}
