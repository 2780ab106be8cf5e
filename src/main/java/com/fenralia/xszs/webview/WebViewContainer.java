/*
 * Hosts a WebView together with a title bar, an animated loading bar and an error panel, and
 * exposes native features to page JavaScript through named bridge handlers. init inflates the
 * layout, wires the WebView's progress, error and page-lifecycle callbacks back into this view,
 * and registers every handler once. Most handlers parse a JSON argument string into a bean, act on
 * storage, user data, the title bar, files or third-party SDKs, and answer through the JsCallback
 * with a JSResponse serialised by fastjson, where code 0 means success. Title bar state and the
 * confirm flag are kept in fields so later clicks and callers see the latest values pushed from
 * the page.
 */
package com.fenralia.xszs.webview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.JsStorage;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.haofang.statsdk.core.PaStatInterface;
import com.fenralia.haofang.statsdk.statis.StatisProxy;
import com.fenralia.jsbridge.JsCallback;
import com.fenralia.jsbridge.JsHandler;
import com.fenralia.jsbridge.listener.WebErrorListener;
import com.fenralia.jsbridge.listener.WebPageStateListener;
import com.fenralia.location.BaiduLocationBean;
import com.fenralia.location.BaiduLocationListener;
import com.fenralia.location.LocationDetail;
import com.fenralia.location.LocationError;
import com.fenralia.location.LocationHelper;
import com.fenralia.network.api.JSResponse;
import com.fenralia.network.api.request.HttpFileRequest;
import com.fenralia.network.HttpError;
import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpClient;
import com.fenralia.sns.entity.SnsPlatform;
import com.fenralia.snsshare.IShare;
import com.fenralia.snsshare.ShareBean;
import com.fenralia.snsshare.ShareDetailBean;
import com.fenralia.snsshare.ShareHelper;
import com.fenralia.snsshare.ShareViewIcons;
import com.fenralia.snsshare.iconfont.HaofangIcon;
import com.fenralia.xszs.R;
import com.fenralia.xszs.UploadImgActivity;
import com.fenralia.xszs.api.javascript.ApiEnvironmentBean;
import com.fenralia.xszs.api.javascript.HandleLoadingViewBean;
import com.fenralia.xszs.api.javascript.JSVersionNameResponse;
import com.fenralia.xszs.api.javascript.LaunchAppBean;
import com.fenralia.xszs.api.javascript.ReloadTabPageBean;
import com.fenralia.xszs.api.javascript.SaveImageBean;
import com.fenralia.xszs.api.javascript.SaveImageFromBase64StringBean;
import com.fenralia.xszs.api.javascript.ShareInfoBean;
import com.fenralia.xszs.api.javascript.TitleBarLeftItemBean;
import com.fenralia.xszs.api.javascript.TitleBarRightItemBean;
import com.fenralia.xszs.api.javascript.UploadImagesBean;
import com.fenralia.xszs.api.javascript.WXPayBean;
import com.fenralia.xszs.file.FileSaver;
import com.fenralia.xszs.widget.Titlebar;
import com.projectzero.android.library.DeviceInfo;
import com.projectzero.android.library.util.FileUtil;
import com.projectzero.android.library.util.JsonUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the WebView's progress, error and page-lifecycle events, so the
 * loading bar and the error/content switcher are driven without any outside code.
 */
public class WebViewContainer extends LinearLayout implements WebPageStateListener.LifeCycleListener, WebErrorListener.ProgressListener, WebErrorListener.ErrorListener {
    public static final String TAG = "WebViewContainer";

    /**
     * Found in init from the inflated layout; every bridge handler is registered on this instance.
     */
    private BaseWebView mWebView;
    private Titlebar mTitlebar;
    private ProgressBar mProgressBar;
    /**
     * Replaced on each progress event; the previous set is ended first so two animations never
     * write the bar at once.
     */
    private AnimatorSet progressAnimatorSet = new AnimatorSet();
    private ViewGroup mProgressBarFl;
    private ViewSwitcher mViewSwitcher;
    private TextView mErrorMsgTv;
    private View mReloadRl;
    /**
     * Written by the page through the confirmStatus handler and read by the host through
     * getConfirmDialogStatus; true only after the page sent status "0".
     */
    private boolean mConfirmDialogStatus;
    private Context mContext;
    private HttpClient httpClient;
    /**
     * Supplied by the host through setLocationClient and used only when unregistering the
     * listener.
     */
    private LocationClient mLocationClient;
    private BaiduLocationListener mBaiduLocationListener;
    /**
     * Latest left and right item configurations from the page; the title bar click listeners read
     * these fields at click time, so a later setLeftItem or setRightItem call changes where an
     * existing click goes.
     */
    private TitleBarLeftItemBean mLeftItem;
    private TitleBarRightItemBean mRightItem;

    /**
     * Every constructor passes its arguments to the matching LinearLayout constructor and then
     * runs the same init.
     */
    public WebViewContainer(Context context) {
        super(context);
        init(context);
    }

    public WebViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop, which is why this
     * overload carries the target API annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public BaseWebView getWebView() {
        return mWebView;
    }

    public Titlebar getTitlebar() {
        return mTitlebar;
    }

    /**
     * Order matters here: the views must be looked up before the WebView listeners and reload
     * click are attached, and mWebView must exist before registerHandlersForJs registers handlers
     * on it.
     */
    private void init(Context context) {
        mContext = context;
        // Inflating with attachToRoot true places the layout inside this LinearLayout, which is
        // why the later findViewById calls on this view find the children.
        View containerRootView = LayoutInflater.from(context).inflate(R.layout.view_webview_container, this, true);
        mTitlebar = containerRootView.findViewById(R.id.view_webview_container_title_bar);
        mProgressBarFl = findViewById(R.id.view_webview_container_progress);
        mProgressBar = findViewById(R.id.loading_view_progress_bar);
        mWebView = findViewById(R.id.view_webview_container_webview);
        mViewSwitcher = findViewById(R.id.viewSwitcher);
        mReloadRl = findViewById(R.id.reload_rl);
        mErrorMsgTv = findViewById(R.id.error_msg_tv);
        mWebView.setOnProgressChangedListener(this);
        mWebView.setOnErrorListener(this);
        mWebView.addOnWebPageLifeCycleListener(this);
        // Tapping the error panel reloads the current page; when that page starts,
        // onWebPageStarted switches the view back to the content child.
        mReloadRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });

        registerHandlersForJs();
        httpClient = new HttpClient<>();

        // The bar counts to 10000 rather than 100 so the animated steps in onProgressChanged are
        // finer; WebView progress is multiplied by 100 to match this range.
        mProgressBar.setMax(10000);

        /*
         * 帮助Bugly查错
         */
        mWebView.addJavascriptInterface(new SourceIdentifyInterface(mContext), "sourceIdentify");
        // Hands Bugly an adapter that forwards each call straight to mWebView, so its JavaScript
        // crash monitoring reads the URL, toggles JavaScript and adds its own interface on this
        // WebView.
        CrashReport.setJavascriptMonitor(new CrashReport.WebViewInterface() {
            @Override
            public String getUrl() {
                return mWebView.getUrl();
            }

            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                mWebView.getSettings().setJavaScriptEnabled(enabled);
            }

            @Override
            public void loadUrl(String url) {
                mWebView.loadUrl(url);
            }

            @Override
            public void addJavascriptInterface(H5JavaScriptInterface h5JavaScriptInterface, String name) {
                mWebView.addJavascriptInterface(h5JavaScriptInterface, name);
            }

            @Override
            public CharSequence getContentDescription() {
                return mWebView.getContentDescription();
            }
        }, true);
        // Uses whatever user id UserManager holds when the view is built; a later login through
        // setUserInfo does not update it here.
        CrashReport.setUserId(UserManager.userId);
    }

    public void setLocationClient(LocationClient client) {
        mLocationClient = client;
    }

    /**
     * Removes the location listener only when one is set, and always detaches this view from the
     * WebView's page lifecycle so onWebPageStarted stops firing after the host calls this.
     */
    public void unRegisterLocationListener() {
        if (mBaiduLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBaiduLocationListener);
        }
        mWebView.removeOnWebPageLifeCycleListener(this);
    }

    public boolean getConfirmDialogStatus() {
        return mConfirmDialogStatus;
    }

    public void setConfirmDialogStatus(boolean confirmDialogStatus) {
        mConfirmDialogStatus = confirmDialogStatus;
    }

    /**
     * Each call below registers exactly one handler name on mWebView; this runs once from init, so
     * the handlers live as long as the WebView.
     */
    private void registerHandlersForJs() {
        setUserInfo();
        getUserInfo();
        reloadTabPage();
        getLocation();
        saveImage();
        launchApp();
        callWXPay();
        setLeftItem();
        setRightItem();
        closeWebContainer();
        confirmStatus();
        getApiEnvironment();
        getVersionName();
        saveImageFromBase64String();
        uploadImg();
        logout();
        share();
        getAppUUID();
        getReferer();
        handleLoadingView();
        /**
         * 本地存储
         */
        setItem();
        getItem();
        removeItem();
        clear();
        length();
    }

    /**
     * Handles "nativeStorage.setItem": args must be a JSON object, and each top-level key is
     * written to JsStorage with its value turned into text.
     */
    private void setItem() {
        mWebView.registerHandler("nativeStorage.setItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                JSResponse response = new JSResponse();
                try {
                    // A non-object or malformed argument throws here, skips all writes and yields
                    // code 1 with the failure message.
                    JSONObject jsonObject = new JSONObject(args);
                    // 解析json
                    Iterator it = jsonObject.keys();
                    // 遍历jsonObject数据，写入本地存储
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        // toString keeps nested values as JSON text, so {"a":1,"b":{"c":2}} stores
                        // "1" under a and {"c":2} under b.
                        String value = jsonObject.get(key).toString();
                        JsStorage.getInstance(mContext).put(key, value);
                    }
                    response.code = 0;
                    response.msg = "nativeStorage.setItem success";
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.code = 1;
                    response.msg = "nativeStorage.setItem failed: parameters should be JSON dictionary";

                }
                // The callback runs once in both the success and failure paths, after the try
                // block.
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * Handles "nativeStorage.getItem": args is the bare key, not JSON. The reply data is a
     * one-entry map from that key to the stored string, e.g. args "token" gives {"token":"..."},
     * and a missing key gives an empty string with code 0.
     */
    private void getItem() {
        mWebView.registerHandler("nativeStorage.getItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                String value = JsStorage.getInstance(mContext).getString(args, "");
                HashMap<String,String> map = new HashMap<>();
                map.put(args,value);
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "nativeStorage.getItem success";
                response.data = map;
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * Handles "nativeStorage.removeItem": args is the bare key; the reply is always code 0,
     * whether or not the key existed.
     */
    private void removeItem() {
        mWebView.registerHandler("nativeStorage.removeItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                JsStorage.getInstance(mContext).remove(args);
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "nativeStorage.removeItem  success";
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * Handles "nativeStorage.clear": args is ignored and every stored entry is dropped before a
     * code 0 reply.
     */
    private void clear() {
        mWebView.registerHandler("nativeStorage.clear", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                JsStorage.getInstance(mContext).clear();
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "nativeStorage.clear   success";
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * Handles "nativeStorage.length": replies with the entry count from JsStorage as data, e.g. 3
     * after three distinct keys were set.
     */
    private void length() {
        mWebView.registerHandler("nativeStorage.length", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                int size = JsStorage.getInstance(mContext).size();
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "nativeStorage.length success";
                response.data = size;
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * 空的本地存储处理,未被调用
     */
    private void nativeStorage() {
        mWebView.registerHandler("nativeStorage.getItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
            }
        });
        mWebView.registerHandler("nativeStorage.setItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
            }
        });
        mWebView.registerHandler("nativeStorage.removeItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
            }
        });

        mWebView.registerHandler("nativeStorage.clear", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
            }
        });

        mWebView.registerHandler("nativeStorage.length", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
            }
        });

    }

    /**
     * Handles "uploadImages": when the host context is an UploadImgActivity and a callback exists,
     * the upload id, channel name and maximum count are passed along with the callback, so that
     * activity is responsible for replying to JavaScript.
     */
    private void uploadImg() {
        mWebView.registerHandler("uploadImages", new JsHandler() {
            @Override
            public void handler(String args, JsCallback callback) {

                UploadImagesBean bean = JsonUtil.parseObject(args, UploadImagesBean.class);
                // In any other context, or with no callback, the call is dropped and JavaScript
                // receives no reply.
                if (callback != null && mContext instanceof UploadImgActivity) {
                    ((UploadImgActivity) mContext).uploadImages(bean.uploadId, bean.channelName, bean.maxNum, callback);
                }
            }
        });
    }

    /**
     * Handles "setUserInfo": the stored user is cleared before the parsed bean is saved, so fields
     * absent from the new JSON do not survive from the old user; the saved bean is echoed back as
     * data.
     */
    private void setUserInfo() {
        mWebView.registerHandler("setUserInfo", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                UserManager.clearUserInfo();
                UserInfoBean bean = JsonUtil.parseObject(args, UserInfoBean.class);
                UserManager.saveUserInfo(getContext(), bean);
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "success";
                response.data = bean;
                function.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * Handles "getUserInfo": code 0 with the user as data when UserManager holds one, otherwise
     * code 1 with null data.
     */
    private void getUserInfo() {
        mWebView.registerHandler("getUserInfo", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                UserInfoBean bean = UserManager.getUserInfo();
                boolean isSuccess = bean != null;
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = isSuccess ? 0 : 1;
                jsResponse.msg = isSuccess ? "用户获取成功" : "用户获取失败";
                jsResponse.data = bean;
                function.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * Handles "logout": clears the stored user and always replies code 0.
     */
    private void logout() {
        mWebView.registerHandler("logout", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                UserManager.clearUserInfo();
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = 0;
                jsResponse.msg = "用户信息已清除";
                function.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * Handles "reloadTabPage": the type is matched case-insensitively to one of four EventBus
     * reload messages, so "HomePage" and "homepage" both reload the home page.
     */
    private void reloadTabPage() {
        mWebView.registerHandler("reloadTabPage", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                ReloadTabPageBean bean = JsonUtil.parseObject(args, ReloadTabPageBean.class);
                if (bean.type.equalsIgnoreCase("homePage")) {
                    EventBus.getDefault().post(new EventMessage("event_bus_message_reload_home_page"));
                } else if (bean.type.equalsIgnoreCase("orderPage")) {
                    EventBus.getDefault().post(new EventMessage("event_bus_message_reload_order_page"));
                } else if (bean.type.equalsIgnoreCase("msgCenter")) {
                    EventBus.getDefault().post(new EventMessage("event_bus_message_reload_msg_center"));
                } else if (bean.type.equalsIgnoreCase("userCenter")) {
                    EventBus.getDefault().post(new EventMessage("event_bus_message_reload_usercenter_page"));
                }
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = 0;
                jsResponse.msg = "Reload tab page success";
                function.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * 获取地理位置接口
     */
    private void getLocation() {
        // Handles "getLocation" with a fresh LocationHelper per call, so each request runs on its
        // own.
        mWebView.registerHandler("getLocation", new JsHandler() {
            @Override
            public void handler(String arg, final JsCallback callback) {
                new LocationHelper().locate(mContext, new LocationHelper.LocationCallback() {
                    @Override
                    public void success(BaiduLocationBean bean) {
                        // Latitude goes into label, longitude into value and the city into extra,
                        // each as a string, e.g. 31.2 and 121.4 become "31.2" and "121.4".
                        JSResponse response = new JSResponse();
                        LocationDetail detail = new LocationDetail();
                        detail.label = String.valueOf(bean.latitude);
                        detail.value = String.valueOf(bean.longitude);
                        detail.extra = bean.city;
                        response.code = 0;
                        response.msg = "";
                        response.data = detail;
                        callback.onCallBack(JSON.toJSONString(response));
                    }

                    @Override
                    public void failed(LocationError error) {
                        // Location failures reply with code 403 and the helper's error message,
                        // not the code 1 used by other handlers.
                        JSResponse response = new JSResponse();
                        response.code = 403;
                        response.msg = error.errorMessage;
                        callback.onCallBack(JSON.toJSONString(response));
                    }

                    @Override
                    public void complete() {
                    }
                });
            }
        });
    }

    /**
     * 保存图片接口
     */
    private void saveImage() {
        // Handles "saveImage": downloads the URL, decodes it as a bitmap and writes it under the
        // public DCIM folder in a subfolder named after the app label.
        mWebView.registerHandler("saveImage", new JsHandler() {
            @Override
            public void handler(String args, final JsCallback function) {
                final SaveImageBean bean = JSON.parseObject(args, SaveImageBean.class);
                HttpFileRequest request = new HttpFileRequest();
                request.url = bean.url;
                httpClient.execute(request, new HttpCallback<InputStream>() {
                    // Shared by onSuccess and onFail and read later in the posted runnable, so the
                    // last writer decides the reply.
                    private boolean isSuccess;

                    @Override
                    public void onSuccess(InputStream stream) {
                        // Set before decoding so that a failed decode, which calls onFail below,
                        // flips it back to false and a non-image download is reported as a
                        // failure.
                        isSuccess = true;
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        if (bitmap == null) {
                            onFail(new HttpError(-1, "not an image"));
                            return;
                        }
                        String targetPath = Environment.getExternalStoragePublicDirectory
                                (Environment.DIRECTORY_DCIM) + "/" + DeviceInfo.AppLabelName;
                        File targetDirFile = new File(targetPath);
                        // Creates the app subfolder on first use; if it already exists this does
                        // nothing.
                        targetDirFile.mkdirs();
                        // The file name is the URL's last path segment followed by the current
                        // milliseconds, e.g. ".../img/pic.png" at 1234 ms becomes "pic.png1234",
                        // so repeated saves of one URL do not collide.
                        File file = FileUtil.saveBitmap(mContext, bitmap, targetPath, bean.url.substring
                                (bean.url.lastIndexOf("/") + 1) + System.currentTimeMillis());
                        // Freed as soon as it is written to disk, since only the file is needed
                        // afterwards.
                        bitmap.recycle();
                        sendResponseToJS();
                        // 刷新相册
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)));
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        isSuccess = false;
                        sendResponseToJS();
                    }

                    /**
                     * 向JS发响应数据
                     */
                    private void sendResponseToJS() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                JSResponse response = new JSResponse();
                                response.code = isSuccess ? 0 : 1;
                                response.msg = isSuccess ? "图片保存成功" : "图片保存失败";
                                function.onCallBack(JSON.toJSONString(response));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 启动第三方app接口
     */
    private void launchApp() {
        // Handles "launchApp": only the type "weixin" does anything, opening WeChat; other types
        // are ignored and no reply is sent to JavaScript in either case.
        mWebView.registerHandler("launchApp", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                LaunchAppBean bean = JSON.parseObject(args, LaunchAppBean.class);
                if (bean.type.equals("weixin")) {// 跳转到微信
                    IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.openWXApp();
                }
            }
        });
    }

    /**
     * 微信支付接口
     */
    private void callWXPay() {
        // Handles "callWXPay": copies the payment fields from the page into a WeChat PayReq and
        // sends it. No reply goes back to JavaScript from here.
        mWebView.registerHandler("callWXPay", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                WXPayBean bean = JSON.parseObject(args, WXPayBean.class);
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = bean.appid;
                req.partnerId = bean.partnerId;
                req.prepayId = bean.prepayid;
                // The bean field is packageX because package is a reserved word in Java; it maps
                // to PayReq.packageValue.
                req.packageValue = bean.packageX;
                req.nonceStr = bean.noncestr;
                req.timeStamp = bean.timestamp;
                req.sign = bean.sign;
                api.sendReq(req);
            }
        });
    }

    /**
     * 设置标题左部item
     * 已废弃
     */
    @Deprecated
    private void setLeftItem() {
        // Handles "setLeftItem": type "city" shows the location label and city name, "empty" hides
        // both, and anything else, or unparsable JSON, replies code 1.
        mWebView.registerHandler("setLeftItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                mLeftItem = JsonUtil.parseObject(args,TitleBarLeftItemBean.class);
                if (mLeftItem != null){
                    if ("city".equals(mLeftItem.getType())){
                        mTitlebar.locationLabelTv.setVisibility(VISIBLE);
                        mTitlebar.locationLabelTv.setText("位置");
                        mTitlebar.cityTv.setVisibility(VISIBLE);
                        mTitlebar.cityTv.setText(mLeftItem.getData().getCity_name());
                        // The listener reads mLeftItem when clicked, so it follows the newest
                        // configuration from the page rather than the one present when it was set.
                        mTitlebar.locationLabelTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlJumpProxy.openUrl(mContext,mLeftItem.getData().getUrl(),mWebView);
                            }
                        });
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "setLeftItem city succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else if ("empty".equals(mLeftItem.getType())){
                        mTitlebar.locationLabelTv.setVisibility(GONE);
                        mTitlebar.cityTv.setVisibility(GONE);
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "clear succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else {
                        JSResponse response = new JSResponse();
                        response.code = 1;
                        response.msg = "setLeftItem failed, unsupported type";
                        function.onCallBack(JSON.toJSONString(response));
                    }
                } else {
                    JSResponse response = new JSResponse();
                    response.code = 1;
                    response.msg = "setLeftItem failed, unsupported type";
                    function.onCallBack(JSON.toJSONString(response));
                }
            }
        });
    }

    /**
     * 设置标题右部item
     */
    private void setRightItem() {
        // Handles "setRightItem" with four types: "msgcenter", "hyperlink" and "generic" show the
        // right text button, "empty" hides it with its badge, and any other type or unparsable
        // JSON replies code 1.
        mWebView.registerHandler("setRightItem", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                mRightItem = JsonUtil.parseObject(args, TitleBarRightItemBean.class);
                if (mRightItem != null){
                    if ("msgcenter".equals(mRightItem.getType())){
                        mTitlebar.rightTv.setVisibility(VISIBLE);
                        // The message-center label uses 20sp, while the hyperlink and generic
                        // labels below use 16sp.
                        mTitlebar.rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                        mTitlebar.rightTv.setText("消息");
                        // 是否显示badgeview
                        if (mRightItem.getData().getUnread_count() > 0){
                            mTitlebar.rightBadgeView.setVisibility(VISIBLE);
                        } else {
                            mTitlebar.rightBadgeView.setVisibility(GONE);
                        }
                        // Both msgcenter and hyperlink open the item's URL through UrlJumpProxy,
                        // reading mRightItem at click time.
                        mTitlebar.rightTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlJumpProxy.openUrl(mContext,mRightItem.getData().getUrl(),mWebView);
                            }
                        });
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "setRightItem msgcenter succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else if ("hyperlink".equals(mRightItem.getType())){
                        // 不显示badgeview
                        mTitlebar.rightBadgeView.setVisibility(GONE);
                        mTitlebar.rightTv.setVisibility(VISIBLE);
                        mTitlebar.rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        mTitlebar.rightTv.setText(mRightItem.getData().getTitle());
                        mTitlebar.rightTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UrlJumpProxy.openUrl(mContext,mRightItem.getData().getUrl(),mWebView);
                            }
                        });
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "setRightItem hyperlink succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else if ("generic".equals(mRightItem.getType())){
                        // 不显示badgeview
                        mTitlebar.rightBadgeView.setVisibility(GONE);
                        mTitlebar.rightTv.setVisibility(VISIBLE);
                        mTitlebar.rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                        mTitlebar.rightTv.setText(mRightItem.getData().getTitle());
                        mTitlebar.rightTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Instead of opening a URL, a generic item calls back into the
                                // page's own JavaScript handler named by jsfunc with jsparams;
                                // whatever that handler returns is ignored.
                                mWebView.callHandler(mRightItem.getData().getJsfunc(),
                                        mRightItem.getData().getJsparams(), new JsCallback() {
                                            @Override
                                            public void onCallBack(String data) {

                                            }
                                        });
                            }
                        });
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "setRightItem generic succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else if ("empty".equals(mRightItem.getType())){
                        mTitlebar.rightTv.setVisibility(GONE);
                        mTitlebar.rightBadgeView.setVisibility(GONE);
                        JSResponse response = new JSResponse();
                        response.code = 0;
                        response.msg = "clear succeed";
                        function.onCallBack(JSON.toJSONString(response));
                    } else {
                        JSResponse response = new JSResponse();
                        response.code = 1;
                        response.msg = "setRightItem failed, unsupported type";
                        function.onCallBack(JSON.toJSONString(response));
                    }
                } else {
                    JSResponse response = new JSResponse();
                    response.code = 1;
                    response.msg = "setRightItem failed, unsupported type";
                    function.onCallBack(JSON.toJSONString(response));
                }

            }
        });
    }

    /**
     * 关闭当前web容器,返回原生页面
     */
    private void closeWebContainer() {
        // Handles "closeWebContainer": finishes the hosting Activity when the WebView's context is
        // one; in any other context nothing happens, and no reply is sent either way.
        mWebView.registerHandler("closeWebContainer", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                if (mWebView.getContext() instanceof Activity) {
                    ((Activity) mWebView.getContext()).finish();
                }
            }
        });
    }

    /**
     * 询问并确认状态
     */
    private void confirmStatus() {
        // Handles "confirmStatus": reads "status" from the JSON argument and sets the confirm flag
        // to true only for "0", false for any other value. Empty args leave the flag unchanged,
        // and so does JSON without a status key, since getString throws and the exception is
        // caught. No reply is sent.
        mWebView.registerHandler("confirmStatus", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                if (!TextUtils.isEmpty(args)) {
                    try {
                        JSONObject jsonObject = new JSONObject(args);
                        String status = jsonObject.getString("status");
                        mConfirmDialogStatus = "0".equals(status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取API环境
     */
    private void getApiEnvironment() {
        // Handles "getApiEnvironment": replies code 0 with an ApiEnvironmentBean whose env string
        // is chosen below.
        mWebView.registerHandler("getApiEnvironment", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                ApiEnvironmentBean bean = new ApiEnvironmentBean();
                if ("online".equalsIgnoreCase("online")) {
                    bean.env = "dis";
                } else {
                    bean.env = "online";
                }
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "";
                response.data = bean;
                callback.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * 获取App的VersionName
     */
    private void getVersionName() {
        // Handles "getVersionName": the Data object must be created before version is set, since
        // the response does not provide one; the reply carries DeviceInfo.VersionName.
        mWebView.registerHandler("getVersionName", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                JSVersionNameResponse response = new JSVersionNameResponse();
                response.data = new JSVersionNameResponse.Data();
                response.code = 0;
                response.msg = "";
                response.data.version =  DeviceInfo.VersionName;
                callback.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * 分享
     */
    private void share() {
        // Handles "shareSns": builds the share sheet icons and content from the page's JSON, shows
        // the sheet and replies to JavaScript at once.
        mWebView.registerHandler("shareSns", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                // 当前分享内容信息
                final ShareInfoBean shareInfoBean = JSON.parseObject(arg, ShareInfoBean.class);
                // 设置分享信息
                ShareBean shareBean = new ShareBean();
                // The app launcher icon is always the share icon resource; the page's img URL is
                // set separately as the icon URL below.
                shareBean.setShareIconResId(R.mipmap.ic_launcher);
                // 设置分享view图标
                ShareViewIcons shareViews = new ShareViewIcons(mContext);
                // 项目自身标示分享类型
                if (shareInfoBean.type.equals("aboutPage")) {
                    // The "aboutPage" sheet offers SMS and both WeChat targets; every other type
                    // also gets a copy-link entry, four in all.
                    shareViews.addIcon(SnsPlatform.SMS, HaofangIcon.SHARE_MESSAGR);
                    shareViews.addIcon(SnsPlatform.WEIXIN, HaofangIcon.WEIXIN);
                    shareViews.addIcon(SnsPlatform.WEIXIN_CIRCLE, HaofangIcon.WEIXIN_CIRCLE);
                } else {
                    shareViews.addIcon(SnsPlatform.SMS, HaofangIcon.SHARE_MESSAGR);
                    shareViews.addIcon(SnsPlatform.WEIXIN, HaofangIcon.WEIXIN);
                    shareViews.addIcon(SnsPlatform.WEIXIN_CIRCLE, HaofangIcon.WEIXIN_CIRCLE);
                    shareViews.addIcon(SnsPlatform.COPY, HaofangIcon.COPY_LINK);
                }
                // 设置分享详情
                ShareDetailBean shareDetailBean = new ShareDetailBean();
                shareDetailBean.setAppName(mContext.getString(R.string.app_name));
                // 设置分享信息
                shareBean.setShareIconUrl(shareInfoBean.img);
                shareBean.setShareWebUrl(shareInfoBean.downUrl);
                shareBean.setShareContent(shareInfoBean.content);
                shareBean.setShareTitle(shareInfoBean.title);
                shareBean.setShareDetailBean(shareDetailBean);
                // The trailing null leaves the last share option unset.
                ShareHelper.share(mContext, shareViews, shareBean, new IShare.OnItemClickListener() {
                    // Runs when the user taps a channel: the tracked event carries the channel
                    // name plus the page ids only when they are non-empty, wrapped in a start and
                    // end of stat page "10009".
                    @Override
                    public void onItemClick(PopupWindow popupWindow, View view, SnsPlatform platform) {
                        // 手动添加统计
                        PaStatInterface.recordPageStart("10009", "");
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("share_channel", ShareHelper.getChannelName(platform));
                        if (!TextUtils.isEmpty(shareInfoBean.H5pageId)) {
                            maps.put("H5pageId", shareInfoBean.H5pageId);
                        }
                        if (!TextUtils.isEmpty(shareInfoBean.H5referPageId)) {
                            maps.put("H5referPageId", shareInfoBean.H5referPageId);
                        }
                        HfUuidStore.trackEvent("PUBLIC_CLICK_SHARE_CHANNE", maps);
                        PaStatInterface.recordPageEnd();
                    }
                }, null);
                // Sent right after the sheet is shown, before the user picks a channel, so code 0
                // only means the sheet was opened.
                JSResponse response = new JSResponse();
                response.code = 0;
                response.msg = "分享调用完成";
                response.data = "";
                callback.onCallBack(JSON.toJSONString(response));
            }
        });
    }

    /**
     * 保存base64图片
     */
    private void saveImageFromBase64String() {
        // Handles "saveImageFromBase64String": writes the decoded content to DCIM/<app
        // label>/<milliseconds>.jpg, e.g. 1234.jpg, and the reply message includes the target path
        // in both outcomes.
        mWebView.registerHandler("saveImageFromBase64String", new JsHandler() {
            @Override
            public void handler(String args, JsCallback function) {
                SaveImageFromBase64StringBean bean = JSON.parseObject(args, SaveImageFromBase64StringBean.class);
                String targetFile =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        + "/" + DeviceInfo.AppLabelName + "/" + new Date().getTime() + ".jpg";
                boolean isSuccess = FileSaver.saveBase64File(mContext, targetFile, bean.content);
                JSResponse response = new JSResponse();
                response.code =  isSuccess ? 0 : 1;
                response.msg = isSuccess ? "图片保存成功:" + targetFile : "图片保存失败:" + targetFile;
                function.onCallBack(JSON.toJSONString(response));

                // 刷新相册
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(targetFile))));
            }
        });
    }

    /**
     * 获取客户端的UUID
     */
    private void getAppUUID() {
        // Handles "sourceIdentify.getUuid": code 0 only for a non-empty DeviceInfo.UniqueId; the
        // value, even an empty one, is always returned as data.
        mWebView.registerHandler("sourceIdentify.getUuid", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                String uuid = DeviceInfo.UniqueId;
                boolean isSuccess = !TextUtils.isEmpty(uuid);
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = isSuccess ? 0 : 1;
                jsResponse.msg = isSuccess ? "获取uuid成功" : "获取uuid失败";
                jsResponse.data = uuid;
                callback.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * 获取referPageId
     */
    private void getReferer() {
        // Handles "sourceIdentify.getReferer": code 1 when the stat SDK has no refer page id, with
        // that null or empty value still placed in data.
        mWebView.registerHandler("sourceIdentify.getReferer", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                String referPageId = StatisProxy.getReferPageId();
                boolean isSuccess = !TextUtils.isEmpty(referPageId);
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = isSuccess ? 0 : 1;
                jsResponse.msg = isSuccess ? "获取 referPageId 成功" : "获取referPageId 失败";
                jsResponse.data = referPageId;
                callback.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * 控制loading视图
     */
    private void handleLoadingView() {
        // Handles "handleLoadingView": the show field "1" displays the loading frame, and any
        // other string hides it.
        mWebView.registerHandler("handleLoadingView", new JsHandler() {
            @Override
            public void handler(String arg, JsCallback callback) {
                HandleLoadingViewBean bean = JsonUtil.parseObject(arg,HandleLoadingViewBean.class);
                mProgressBarFl.setVisibility(bean.show.equals("1") ? VISIBLE : GONE);
                JSResponse jsResponse = new JSResponse();
                jsResponse.code = 0;
                jsResponse.msg = "调用加载视图成功:bean.show:"+bean.show;
                callback.onCallBack(JSON.toJSONString(jsResponse));
            }
        });
    }

    /**
     * Animates the bar from its current value to the new WebView progress scaled to the 10000
     * range, e.g. 45 goes to 4500 over 300 ms.
     */
    @Override
    public void onProgressChanged(WebView view, final int newProgress) {
        // end() jumps the unfinished animation to its final value, so a new animation always
        // starts from the value the previous event requested.
        if (progressAnimatorSet.isRunning()) {
            progressAnimatorSet.end();
        }
        progressAnimatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress",
                mProgressBar.getProgress(), newProgress * 100);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer boxed as Object, so it is turned into text and
                // parsed back. The frame hides only on the frame that reaches 10000 while the page
                // reports 100; every other frame, including those of a 100 event that has not
                // arrived yet, keeps it visible.
                if (Integer.parseInt("" + animation.getAnimatedValue("progress")) == newProgress * 100
                        && newProgress == 100) {
                    mProgressBarFl.setVisibility(View.GONE);
                } else {
                    mProgressBarFl.setVisibility(View.VISIBLE);
                }
            }
        });
        progressAnimatorSet.play(animator);
        progressAnimatorSet.start();
    }

    /**
     * Shows the error panel, the switcher's second child, with the message and a tap-to-reload
     * hint on a new line; the reload click from init returns to the content.
     */
    public void onError(String errorMsg) {
        mViewSwitcher.setDisplayedChild(1);
        mErrorMsgTv.setText(errorMsg + "\n点击这里刷新本页面。");

    }

    /**
     * Each page start shows the content child again, which also clears an error panel left by a
     * failed load.
     */
    @Override
    public void onWebPageStarted() {
        mViewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void onWebPageFinished() {

    }
}
