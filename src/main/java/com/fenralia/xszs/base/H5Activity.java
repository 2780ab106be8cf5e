/*
 * Hosts a web page in a WebView container. The URL comes from the "_url" intent extra, and its
 * query parameters decide whether the title bar shows and whether the page reloads when the screen
 * returns. Page start and finish callbacks keep the title and the isLoading flag in step, and
 * every resume after the first is passed to the page's script handler. When the page asks for a
 * file, a dialog offers gallery or camera; onActivityResult hands the picked image to the pending
 * WebView callback, while cancel or failure hands it null. A location client is configured and
 * given to the container, and its listener is unregistered on destroy.
 */
package com.fenralia.xszs.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenralia.jsbridge.JsCallback;
import com.fenralia.jsbridge.listener.WebErrorListener;
import com.fenralia.jsbridge.listener.WebPageStateListener;
import com.fenralia.xszs.R;
import com.fenralia.xszs.UploadImgActivity;
import com.fenralia.xszs.upgrade.UpgradeFileProvider;
import com.fenralia.xszs.webview.BaseWebView;
import com.fenralia.xszs.webview.WebViewContainer;
import com.fenralia.xszs.widget.Titlebar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 网页显示页面
 */
public class H5Activity extends UploadImgActivity implements WebPageStateListener.OnWebPageLifeCycleListener, WebErrorListener.OpenFileChooserCallBack {

    private WebViewContainer webViewContainer;
    protected LocationClient locationClient = null;
    private Titlebar titlebar;
    private BaseWebView webView;
    /**
     * Set true by onWebPageStarted and false by onWebPageFinished. onResume skips its reload while
     * this is true, so a running load is not restarted.
     */
    private boolean isLoading;
    private String url;
    /**
     * Single-URI variant of the file callback. When it is set, onActivityResult answers it
     * directly instead of going through handleFileResult.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending WebView file chooser callback. Each one is answered once, with a result or null, and
     * then cleared so a later result cannot be delivered twice.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Absolute path of the file the camera writes into. It is set while the camera intent is
     * built, so it is ready before that intent's result arrives.
     */
    private String cameraImagePath;

    /**
     * The dialog item index doubles as the request code: 0 opens the gallery and 1 the camera.
     */
    private CharSequence[] chooserItems = {
            "从相册选择",
            "拍照"};
    private String pageType = "forum";
    /**
     * Tells the first display after onCreate apart from later returns to this screen.
     */
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subsequent);
        webViewContainer = findViewById(R.id.subsequent_webview_container);
        titlebar = webViewContainer.getTitlebar();
        webView = webViewContainer.getWebView();
        // Registering this activity makes the WebView route the page's file requests to
        // openFileChooser.
        webView.setOpenFileChooserCallBack(this);
        webView.setOnReceivedTitleListener(new WebPageStateListener.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titlebar.titleView.setText(title);
            }
        });

        titlebar.backView.setVisibility(View.VISIBLE);
        titlebar.backView.setText(R.string.ic_back);
        titlebar.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and closes the screen only once no earlier
                // page is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titlebar.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.addOnWebPageLifeCycleListener(this);
        initLocation();
        url = getIntent().getStringExtra("_url");
        webView.loadUrl(url);
        // The title bar shows only when the URL carries _needsNavigationBar equal to "true" in any
        // letter case. For example, =TRUE shows it, while =false, a missing parameter or an empty
        // URL hides it. The isEmpty check keeps Uri.parse from receiving null.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("_needsNavigationBar"))) {
            if (Uri.parse(url).getQueryParameter("_needsNavigationBar").equalsIgnoreCase("true")) {
                titlebar.setVisibility(View.VISIBLE);
            } else {
                titlebar.setVisibility(View.GONE);
            }
        } else {
            titlebar.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(url)) {
            // The page reloads only when its URL asked for it with _reloadWhenViewAppear=true and
            // no load is in progress.
            String reloadWhenViewAppear = Uri.parse(url).getQueryParameter("_reloadWhenViewAppear");
            if (!TextUtils.isEmpty(reloadWhenViewAppear)) {
                if (reloadWhenViewAppear.equalsIgnoreCase("true")) {
                    //加载webView
                    if (!isLoading) {
                        Log.d("H5Activity", "onResume: _reloadWhenViewAppear isFinished");
                        webView.reload();
                    }
                }
            }
        }

        //页面再次显示时通知 js，首次显示时不通知
        if (!isFirstResume) {
            // The empty callback ignores whatever the page replies.
            webView.callHandler("webPageAppearAction", null, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                }
            });

        }
        // Cleared after the check, so only the resume that follows creation skips the
        // notification.
        isFirstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the location listener and this activity's page listener so neither calls back
        // into a destroyed screen.
        webViewContainer.unRegisterLocationListener();
        webView.removeOnWebPageLifeCycleListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the container reports its confirm dialog open, the back key goes to the page's
        // closeConfirm handler and is consumed instead of leaving the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && webViewContainer.getConfirmDialogStatus()) {
            webView.callHandler("closeConfirm", "", null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWebPageStarted() {
        // Placeholder title that onWebPageFinished replaces with the document title.
        titlebar.titleView.setText("载入中");
        isLoading = true;
    }

    @Override
    public void onWebPageFinished() {
        titlebar.titleView.setText(webView.getTitle());
        isLoading = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result, such as backing out of the camera, answers the pending callbacks with
        // null so the page learns nothing was chosen.
        if (RESULT_OK != resultCode) {
            resetFileCallbacks();
            return;
        }

        // Only request codes 0 (gallery) and 1 (camera) from showImageChooser are handled here.
        // Any other code leaves the callbacks as they are.
        switch (requestCode) {
            case 0:
            case 1:
                try {
                    if (filePathCallback != null || filePathsCallback != null) {
                        // A camera that writes to EXTRA_OUTPUT may return no intent, so a null
                        // intent falls back to the prepared camera file; otherwise the intent's
                        // data URI is used.
                        Uri result = intent == null || RESULT_OK != resultCode ? Uri.fromFile(new File(cameraImagePath)) : intent.getData();

                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(result);
                            filePathCallback = null;
                        } else if (filePathsCallback != null) {
                            // The array callback goes through handleFileResult, which picks the
                            // source by request code instead of by intent.
                            handleFileResult(requestCode, intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If anything throws, for example a null gallery intent, the page is still
                    // answered with null.
                    resetFileCallbacks();
                }
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri[]> filePathsCallback) {
        // Stores the callback before the dialog opens so that onActivityResult or the cancel
        // listener can answer it.
        this.filePathsCallback = filePathsCallback;
        showImageChooser();

    }

    /**
     * Builds the one-element array for filePathsCallback. Request 1 uses the camera file and asks
     * the media scanner to index it; request 0 uses the URI the picker returned.
     */
    private void handleFileResult(int requestCode, Intent intent) {

        Uri result = null;

        if (requestCode == 1) {
            File file = new File(cameraImagePath);
            result = Uri.fromFile(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        } else if (requestCode == 0) {
            result = intent.getData();
        }

        filePathsCallback.onReceiveValue(new Uri[]{result});
        filePathsCallback = null;
    }

    /**
     * Dismissing the chooser without picking an item answers the pending callbacks with null.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            resetFileCallbacks();
        }
    }

    /**
     * Configures a Baidu location client for high accuracy with GPS and address lookup. This
     * method only configures the client and passes it to the container; it does not start it.
     */
    private void initLocation() {
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔

        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//设置是否需要POI结果
        option.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        // Building the client on the application context keeps it from holding a reference to this
        // activity.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        webViewContainer.setLocationClient(locationClient);
    }

    /**
     * Shows the gallery/camera choice. The picked item starts an activity for result, and its
     * request code tells onActivityResult which source answered.
     */
    public void showImageChooser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setOnCancelListener(new CancelListener());

        builder.setItems(chooserItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the gallery; any other index takes the camera path.
                if(which == 0){
                    startActivityForResult(createGalleryIntent(), 0);
                }else{
                    startActivityForResult(createCameraIntent(), 1);
                }
            }
        });

        builder.show();

    }

    private Intent createGalleryIntent(){
        // Limits GET_CONTENT to image types and wraps it in a system chooser with no title.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    /**
     * Returns a capture intent that carries EXTRA_OUTPUT only when a camera app resolves and the
     * file could be created. Otherwise it returns the bare intent, and cameraImagePath keeps its
     * earlier value.
     */
    private Intent createCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {

                // getUriForFile needs an authority that matches a FileProvider declared in the
                // manifest, here the UpgradeFileProvider class name. A content URI is used because
                // newer Android versions reject file URIs passed to other apps.
                Uri photoUri = FileProvider.getUriForFile(H5Activity.this, UpgradeFileProvider.class.getName(), photoFile);
                if(photoUri != null) {
                    // Each app that can handle the capture intent gets read and write access to
                    // the content URI so it can store the photo.
                    List<ResolveInfo> resList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
            }
        }

        return takePictureIntent;
    }

    /**
     * Creates an empty .jpg in the public DCIM/Camera folder, making the folder if needed, and
     * records its path. createTempFile adds a unique number after "JPEG_" plus the yyyyMMdd_HHmmss
     * stamp, so two photos taken in the same second do not clash.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Answers every pending callback with null and clears it, so the next file request starts
     * fresh.
     */
    private void resetFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }

        if (filePathsCallback != null) {
            filePathsCallback.onReceiveValue(null);
            filePathsCallback = null;
        }
    }
}
