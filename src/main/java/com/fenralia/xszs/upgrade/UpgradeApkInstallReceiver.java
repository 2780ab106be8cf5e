/*
 * Runs the app's startup upgrade check: the constructor asks the server for the latest version,
 * onVersion either lets the app go on or starts DownLoadService, and onReceive then handles the
 * service's progress, install and error broadcasts. A mandatory version gets a progress dialog
 * that cannot be cancelled, fed by progress broadcasts, and an install dialog with only an install
 * button. An optional version gets an install dialog that can be put off, and the put-off version
 * is stored in shared preferences so it is not offered again. Every path that lets the app
 * continue goes through finishStep, whose listener calls OnUpgradeCallback.onSuccess at most once.
 */
package com.fenralia.xszs.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenralia.common.network.UiNetworkManager;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpError;
import com.fenralia.xszs.R;
import com.norbevan.upgrade.server.request.VersionRequest;
import com.norbevan.upgrade.server.response.VersionResponse;
import com.norbevan.upgrade.upgrade.down.DownLoadInfo;
import com.norbevan.upgrade.upgrade.down.DownLoadService;
import com.norbevan.upgrade.upgrade.down.DownloadFiles;
import com.norbevan.upgrade.upgrade.install.ApkInstaller;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.projectzero.android.library.DeviceInfo;

import java.lang.reflect.Field;

public class UpgradeApkInstallReceiver extends BroadcastReceiver {
    Context context;
    ProgressDialog progressDialog;
    CompletionListener listener;
    /**
     * Set to 1 only for a mandatory version, and progress broadcasts update the dialog only then.
     */
    int progressState;
    AlertDialog installDialog;
    /**
     * Version being downloaded; it is stored as the put-off version when the user chooses to
     * update later.
     */
    String version;
    int updateMode;

    /**
     * Made by WelcomeActivity: checks the app's version at once; the app goes on (onSuccess) when
     * there is nothing to install, else the APK is downloaded and this receiver takes the broadcasts.
     */
    public UpgradeApkInstallReceiver(Context context, final OnUpgradeCallback callback) {
        this.context = context;
        // The finished flag makes onSuccess run once even though finishStep(13) can be reached
        // twice, for example from the put-off button and then from the dismiss listener.
        this.listener = new CompletionListener() {
            private boolean finished;

            @Override
            public void onFinished() {
                if (!finished) {
                    finished = true;
                    callback.onSuccess();
                }
            }
        };
        // The check starts as soon as the receiver is built, so the context must already be an
        // Activity (see the cast in checkVersion).
        checkVersion();
    }

    public interface OnUpgradeCallback {
        void onSuccess();

        void onFail();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // DownLoadService sends this one second after a download finishes, carrying the
        // DownLoadInfo with the recorded length.
        if (intent.getAction().equals("action.com.fenralia.upgrade.ApkInstallAction")) {//开启安装
            Log.v("InstallReceiver", "onReceive: apkInstall ");
            if (intent.getParcelableExtra("update_packageinfo") != null) {
                dismissProgressDialog();

                DownLoadInfo packageInfo = intent.getParcelableExtra("update_packageinfo");
                if (packageInfo == null) {
                    return;
                }
                // The file must exist and its size must match the length the service recorded at
                // finish. Otherwise the file is deleted, and finishStep(14) only closes the
                // progress dialog without continuing the app.
                if (!packageInfo.exist() || DownloadFiles.getFileLength(packageInfo.getSavePath() + packageInfo.getFileName()) != packageInfo.getDownloadlenth()) {
                    Toast.makeText(this.context, "安装包解析错误", Toast.LENGTH_SHORT).show();
                    DownloadFiles.deleteFile(packageInfo.getSavePath() + packageInfo.getFileName());
                    finishStep(14);
                } else {
                    showInstallDialog(updateMode, packageInfo.getIsMust(),packageInfo.getSavePath(),packageInfo.getFileName());
                }

            }
        } else if (intent.getAction().equals("action.com.fenralia.upgrade.progress_Action")) {//开启进度
            Log.v("InstallReceiver", "onReceive: apk_progress：");
            // A percent of 0 looks the same as a missing extra and is ignored.
            if (intent.getIntExtra("update_progressinfo", 0) != 0) {
                int percent = intent.getIntExtra("update_progressinfo", 0);
                // Only mandatory downloads have a dialog, and it is first shown here, on the first
                // nonzero progress.
                if (progressState == 1 && this.progressDialog != null) {
                    if (!this.progressDialog.isShowing()) {
                        showProgressDialog();
                    }
                    this.progressDialog.setProgress(percent);
                }
            }
        } else if (intent.getAction().equals("action.com.fenralia.upgrade.ApkDownLaod_error_Action")) {
            // A failed download closes the progress dialog, but mode 14 does not call the
            // listener.
            finishStep(14);
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showInstallDialog(int updateMode, int isMust, final String savePath, final String fileName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("下载完成").setMessage("安装包已下载完成，是否立即安装？");
        // A mandatory install offers a single button, and the dialog cannot be cancelled by back
        // or outside touches.
        if (isMust == 1) {
            builder.setCancelable(false);
            builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkInstaller.install(context, savePath, fileName);
                    try {
                        // After starting the installer, this clears the mShowing flag declared on
                        // the dialog's superclass through reflection; any failure here is only
                        // printed.
                        Field field = dialog.getClass()
                                .getSuperclass().getDeclaredField(  //此处的条件默认为父类，如果被通知的类不是该类的父类，则修改这条即可
                                "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            builder.setCancelable(true);
            builder.setPositiveButton("马上安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkInstaller.install(context, savePath, fileName);
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("待会更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Putting off records check_update as false and saves the version, so
                    // onVersion skips this optional version on later starts.
                    saveCheckUpdate(false);
                    finishStep(13);
                    saveVersion(version);
                    dialog.cancel();
                }
            });
        }

        // Runs on every dismissal, including after the install buttons, so the app continues once
        // the dialog closes; the listener's guard absorbs the repeat call from the put-off button.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                finishStep(13);
            }
        });

        installDialog = builder.show();


    }

    /**
     * Only 13 and 12 continue the app; any other value, such as 14 from errors, just closes the
     * progress dialog.
     */
    private void finishStep(int updateMode) {
        dismissProgressDialog();

        if (updateMode == 13) {
            listener.onFinished();
        } else if (updateMode == 12) {
            listener.onFinished();
        }
    }

    public interface CompletionListener {
        void onFinished();
    }

    /**
     * 存储更新信息
     */
    public void saveVersion(String version) {
        // onVersion compares this stored value with an optional version to decide whether to skip
        // it.
        SharedPreferencesHelper.getInstance(context).putString("check_update_ver", version);
    }

    private void saveCheckUpdate(boolean update) {

        SharedPreferencesHelper.getInstance(context).putBoolean("check_update", update);
    }


    /**
     * Sends VersionRequest with the app's version name to the upgrade host: the upgrade_host
     * setting, or the API root when that is empty.
     */
    private void checkVersion() {
        final VersionRequest request = new VersionRequest() {
            @Override
            public String getUrl() {
                // The request path is taken from VersionRequest's own URL with its leading slash
                // cut off. It is appended directly to the upgrade_host string, or to the API root
                // when that string is empty. No separator is added, so the host value has to
                // supply the trailing slash.
                String host = context.getString(R.string.upgrade_host);
                return (TextUtils.isEmpty(host) ? UrlConfig.getCustomRoot() : host) + Uri.parse(super.getUrl()).getPath().substring(1);
            }
        };
        request.ver = DeviceInfo.VersionName;
        // The cast requires the context to be an Activity. Status errors and network failures pass
        // null data, which onVersion treats as nothing to install.
        new UiNetworkManager((Activity) context).request("GET", request, VersionResponse.class, new HttpCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse response) {
                onVersion(request.ver, response.dataX);
            }

            @Override
            public void onStatusError(VersionResponse response) {
                onVersion(request.ver, null);
            }

            @Override
            public void onFail(HttpError error) {
                onVersion(request.ver, null);
            }
        });
    }

    /**
     * No newer version, a failed check or an optional version put off before: the app goes on.
     * A newer one is downloaded by DownLoadService; a mandatory one shows the progress dialog.
     */
    private void onVersion(String current, VersionResponse.VersionData data) {
        // The app continues when there is no data or URL, when the server version is not newer
        // than the running one, or when an optional version equals the one the user put off. A
        // mandatory version is never skipped by the stored value.
        if (data == null || data.url == null || compareVersions(data.version, current) <= 0
                || (data.is_must != 1 && data.version.equals(SharedPreferencesHelper.getInstance(context).getString("check_update_ver")))) {
            finishStep(13);
            return;
        }
        version = data.version;
        if (data.is_must == 1) {
            progressState = 1;
            // The dialog is only configured here; onReceive shows it when the first progress
            // broadcast arrives.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载新版本");
            progressDialog.setMessage(data.txt);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
        }
        Intent intent = new Intent(context, DownLoadService.class);
        // The APK is saved as xszs_ plus the version plus .apk, for example xszs_2.3.1.apk.
        intent.putExtra("update_dowloadinfo", new DownLoadInfo(data.url, "xszs_" + data.version + ".apk", data.is_must));
        context.startService(intent);
    }

    /** Compares dotted version names number by number ("1.10" is newer than "1.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, so 1.2 equals 1.2.0. The result is the first nonzero
            // difference, e.g. 1.10 against 1.9 gives 10 - 9 = 1.
            int diff = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            // Non-numeric or empty parts count as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
