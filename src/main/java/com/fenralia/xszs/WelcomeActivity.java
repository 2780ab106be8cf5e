/*
 * Runs the launch screen: once the first frame is queued, it asks for runtime permissions, checks
 * the server for the current H5 offline package and brings the unpacked web assets up to date. A
 * package is downloaded only when the server's switch is on and the server MD5 differs from the
 * one saved in shared preferences. Its bytes are hashed as they are written to offline.zip, and
 * they are unpacked into UrlConfig.assetRoot only when the hash matches. The success, failure and
 * error callbacks of both requests lead to finishDownload, which registers an upgrade broadcast
 * receiver. A success from that receiver opens LoginActivity or MainActivity, depending on whether
 * a user token is stored.
 */
package com.fenralia.xszs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.utils.TextUtils;
import com.fenralia.common.BaseActivity;
import com.fenralia.common.network.ActivityHttpCallback;
import com.fenralia.common.util.ActivityStack;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.common.util.ZipUtil;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpError;
import com.fenralia.network.api.ApiResponse;
import com.fenralia.network.api.request.HttpFileRequest;
import com.fenralia.xszs.api.http.H5VersionRequest;
import com.fenralia.xszs.api.http.H5VersionResponse;
import com.fenralia.xszs.upgrade.UpgradeApkInstallReceiver;
import com.fenralia.xszs.webview.WebViewContainer;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseActivity {
    /**
     * Used only as a handle for posting work onto the main thread's queue.
     */
    private View welcomeView;
    private UpgradeApkInstallReceiver upgradeReceiver;
    private static boolean isFirstLaunch = true;
    /**
     * Set when the version check starts; finishDownload logs the elapsed time from this point.
     */
    private long startTimeNanos;
    /**
     * Request code for the runtime permission request.
     */
    private final int permissionRequestCode = 100;
    /**
     * Request code for the app settings screen; onActivityResult uses it to retry the permission
     * request.
     */
    private final int settingsRequestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        welcomeView = findViewById(R.id.v_welcome);
        // A zero delay still queues the runnable on the main looper, so this work runs after
        // onCreate returns rather than inside it.
        welcomeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new WebViewContainer(WelcomeActivity.this);
                // The version check is started right after the permission request is issued, not
                // from the permission callback.
                requestPermissions();
                checkH5Version();
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only once finishDownload's posted task has run, so an activity
        // destroyed before then has nothing to unregister.
        if (upgradeReceiver != null) {
            unregisterReceiver(upgradeReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Reached when the user comes back from the settings screen opened by the
            // always-denied dialog; the permission request is asked again.
            case settingsRequestCode:
                requestPermissions();
                break;
        }
    }

    private void checkH5Version() {
        // Timing starts here and covers the version request, any download and the unzip.
        startTimeNanos = System.nanoTime();
        getRequest(new H5VersionRequest(), H5VersionResponse.class, new ActivityHttpCallback(this) {
            @Override
            public void onSuccessResponse(ApiResponse response) {
                // Both success callbacks route to handleSuccess, and both failure callbacks route
                // to handleFailure, with the payload cast to H5VersionResponse.
                handleSuccess((H5VersionResponse) response);
            }

            @Override
            public void onFailResponse(ApiResponse response) {
                handleFailure((H5VersionResponse) response);
            }

            @Override
            public void onStatusError(Object data) {
                handleFailure((H5VersionResponse) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((H5VersionResponse) data);
            }

            public void handleSuccess(H5VersionResponse response) {
                Log.i("WelcomeActivity", "热更新包下载中");
                // dataX carries the enable switch, the package MD5 in key and the download url
                // that unzipOfflineZip reads.
                unzipOfflineZip(response.dataX);
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                finishDownload();
            }

            public void handleFailure(H5VersionResponse response) {
                // Lets the base callback handle the failed response first, then continues the
                // launch without an update.
                super.onFailResponse(response);
                finishDownload();
            }
        });
    }

    private void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    private void unzipOfflineZip(final H5VersionResponse.DataModel dataModel) {
        HttpFileRequest request = new HttpFileRequest();
        // An enable value of 0 means hot update is switched off, so the cached assets are left
        // untouched and the launch goes on.
        if (dataModel.enable == 0) {
            Log.d("WelcomeActivity", "unzipOfflineZip: 热更新开关没有开启");
            finishDownload();
            return;
        }
        // Kept in the app's private files directory, so a later launch can unzip this cached
        // archive again without downloading it.
        final File offlineZip = new File(getFilesDir() + "/offline.zip");
        String localH5Version = SharedPreferencesHelper.getInstance(this).getString("h5_md5");
        // An empty server key, or a key equal to the stored MD5, means the cached offline.zip is
        // current. It is unpacked again and no request is made.
        if (TextUtils.isEmpty(dataModel.key) || dataModel.key.equals(localH5Version)) {
            Log.d("WelcomeActivity", "unzipOfflineZip: 本地md5和服务器md5一致，不需要热更新");
            ZipUtil.unzip(offlineZip, UrlConfig.assetRoot);
            finishDownload();
            return;
        }
        request.url = dataModel.url;
        getFileRequest(request, new HttpCallback() {
            @Override
            public void onStatusError(Object data) {
                handleDownloadFailure((InputStream) data);
            }

            @Override
            public void onSuccess(Object data) {
                unzipStream((InputStream) data);
            }

            public void unzipStream(InputStream inputStream) {
                // The bytes go to offline.zip and through the MD5 digest in the same loop, so the
                // hash covers exactly the bytes that were written.
                super.onSuccess(inputStream);
                Log.i("WelcomeActivity", "热更新包解压中");
                OutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(offlineZip);
                    // Each read fills up to 2 KB, and only the first len bytes of the buffer are
                    // written and hashed.
                    byte[] buff = new byte[2 * 1024];
                    int len;
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    while ((len = inputStream.read(buff, 0, buff.length)) != -1) {
                        fileOutputStream.write(buff, 0, len);
                        messageDigest.update(buff, 0, len);
                    }
                    String md5 = digestToHex(messageDigest);
                    // Only unpack the package when its MD5 matches the one reported by the server
                    if (md5.equals(dataModel.key)) {
                        new File(UrlConfig.assetRoot).deleteOnExit();
                        // The stored MD5 is cleared before unzipping and set only after unzip
                        // returns. If unzipping throws, the stored value stays empty, and the next
                        // launch sees a mismatch and downloads again.
                        SharedPreferencesHelper.getInstance(WelcomeActivity.this).putString("h5_md5", "");
                        ZipUtil.unzip(offlineZip, UrlConfig.assetRoot);
                        SharedPreferencesHelper.getInstance(WelcomeActivity.this).putString("h5_md5", md5);
                        Log.i("WelcomeActivity", "热更新完成");
                    } else {
                        // The stored MD5 is left as it was, so the next launch still differs from
                        // the server key and tries the download again.
                        showToastOnUiThread("热更新校验失败，无法更新最新的文件");
                        Log.i("WelcomeActivity", "热更新校验失败，无法更新最新的文件");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed in finally, so they are released whether the copy
                    // succeeded or one of the caught exceptions was thrown.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached after any of the three caught exceptions, so the launch goes on
                // even when the copy or hashing fails.
                finishDownload();
            }

            @NonNull
            private String digestToHex(MessageDigest messageDigest) {
                return bytesToHex(messageDigest.digest());
            }

            // Masking with 0xFF turns the signed byte into 0 to 255, and single-digit values are
            // padded. For example, byte -1 gives "ff" and byte 10 gives "0a". A 16-byte MD5
            // therefore becomes 32 lowercase hex characters.
            String bytesToHex(byte[] bytes) {
                StringBuilder stringBuilder = new StringBuilder();
                for (byte aByte : bytes) {
                    String b = Integer.toHexString(aByte & 0xFF);
                    if (b.length() == 1) stringBuilder.append("0").append(b);
                    else stringBuilder.append(b);
                }
                return stringBuilder.toString();
            }

            public void handleDownloadFailure(InputStream data) {
                // The base callback handles the status error, then the launch continues with the
                // assets already on disk.
                super.onStatusError(data);
                finishDownload();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                finishDownload();
            }
        });
    }

    private void finishDownload() {
        // Logs the milliseconds since checkH5Version set startTimeNanos.
        Log.d("WelcomeActivity", "donwloadOfflineZip: 总耗时："
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos));
        // Posting through welcomeView makes registration run on the main thread, whichever thread
        // called finishDownload.
        welcomeView.post(new Runnable() {
            @Override
            public void run() {
                registerUpgradeReceiver();
            }
        });
    }

    private void registerUpgradeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for the install, progress and download-error actions and reports
        // back through UpgradeCallback.
        intentFilter.addAction("action.com.fenralia.upgrade.ApkInstallAction");
        intentFilter.addAction("action.com.fenralia.upgrade.progress_Action");
        intentFilter.addAction("action.com.fenralia.upgrade.ApkDownLaod_error_Action");
        upgradeReceiver = new UpgradeApkInstallReceiver(this, new UpgradeCallback());
        this.registerReceiver(upgradeReceiver, intentFilter);
    }

    /**
     * Only a successful upgrade outcome moves on to the next screen; onFail does nothing.
     */
    private class UpgradeCallback implements UpgradeApkInstallReceiver.OnUpgradeCallback {
        @Override
        public void onSuccess() {
            launchNextActivity();
        }

        @Override
        public void onFail() {

        }
    }

    private void requestPermissions() {
        // Asks for storage, fine location, phone call and phone state permissions under request
        // code 100.
        AndPermission.with(this)
                .requestCode(permissionRequestCode)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // Both buttons call resume, so the system permission prompt continues
                        // whichever button is pressed.
                        AlertDialog.newBuilder(WelcomeActivity.this)
                                .setTitle("权限申请")
                                .setMessage("您拒绝了我们必要的一些权限，将无法启动APP。")
                                .setPositiveButton("授权启动", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.resume();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.resume();
                                    }
                                })
                                .show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> permissions) {

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> permissions) {
                        // The settings dialog appears only when a permission is permanently
                        // denied. It uses settingsRequestCode, which onActivityResult handles by
                        // requesting again.
                        if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, permissions)) {
                            AndPermission.defaultSettingDialog(WelcomeActivity.this, settingsRequestCode)
                                    .setTitle("权限申请失败")
                                    .setMessage("您拒绝了我们必要的一些权限，请在设置中授权！")
                                    .setPositiveButton("好，去设置")
                                    .show();
                        }
                    }
                })
                .start();
    }

    private void launchNextActivity() {
        // A missing token reads as the empty default, which sends the user to LoginActivity.
        String userToken = SharedPreferencesHelper.getInstance(this).getString("user_token", "");
        // The top entry of the activity stack is finished before the next screen starts.
        ActivityStack.getInstance().finishTop();
        if (TextUtils.isEmpty(userToken)) {
            // setClass reuses the launch intent, so its extras and data are passed on to the next
            // activity.
            startActivity(getIntent().setClass(this, LoginActivity.class));
        } else {
            startActivity(getIntent().setClass(this, MainActivity.class));
        }
        // Passing 0 for both animations makes the switch happen without a transition.
        overridePendingTransition(0, 0);
    }
}
