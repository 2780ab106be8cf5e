package com.norbevan.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norbevan.upgrade.upgrade.down.DownLoadInfo;
import com.norbevan.upgrade.upgrade.down.DownloadFiles;
import com.norbevan.upgrade.upgrade.install.ApkInstaller;
import com.projectzero.android.library.helper.SharedPreferencesHelper;

import java.lang.reflect.Field;

public class UpgradeApkInstallReceiver extends BroadcastReceiver {
    Context context;
    ProgressDialog progressDialog;
    CompletionListener listener;
    int progressState;
    AlertDialog installDialog;
    String version;
    int updateMode;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (intent.getAction().equals("action.com.fenralia.upgrade.ApkInstallAction")) {//开启安装
            Log.v("InstallReceiver", "onReceive: apkInstall ");
            if (intent.getParcelableExtra("update_packageinfo") != null) {
                dismissProgressDialog();

                DownLoadInfo packageInfo = (DownLoadInfo) intent.getParcelableExtra("update_packageinfo");
                if (packageInfo == null) {
                    return;
                }
                if (!packageInfo.exist() && DownloadFiles.getFileLength(packageInfo.getSavePath() + packageInfo.getFileName()) != packageInfo.getDownloadlenth()) {
                    Toast.makeText(this.context, "安装包解析错误", Toast.LENGTH_SHORT).show();
                    DownloadFiles.deleteFile(packageInfo.getSavePath() + packageInfo.getFileName());
                    finishStep(14);
                } else {
                    showInstallDialog(updateMode, packageInfo.getIsMust(),packageInfo.getSavePath(),packageInfo.getFileName());
                }

            }
        } else if (intent.getAction().equals("action.com.fenralia.upgrade.progress_Action")) {//开启进度
            Log.v("InstallReceiver", "onReceive: apk_progress：");
            if (intent.getIntExtra("update_progressinfo", 0) != 0) {
                int percent = intent.getIntExtra("update_progressinfo", 0);
                if (progressState == 1 && this.progressDialog != null) {
                    if (!this.progressDialog.isShowing()) {
                        showProgressDialog();
                    }
                    this.progressDialog.setProgress(percent);
                }
            }
        } else if (intent.getAction().equals("action.com.fenralia.upgrade.ApkDownLaod_error_Action")) {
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
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("下载完成").setMessage("安装包已下载完成，是否立即安装？");
        if (isMust == 1) {
            builder.setCancelable(false);
            builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApkInstaller.install(context, savePath, fileName);
                    try {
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
                    saveCheckUpdate(false);
                    finishStep(13);
                    saveVersion(version);
                    dialog.cancel();
                }
            });
        }

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                finishStep(13);
            }
        });

        installDialog = builder.show();


    }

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
        SharedPreferencesHelper.getInstance(context).putString("check_update_ver", version);
    }

    private void saveCheckUpdate(boolean update) {

        SharedPreferencesHelper.getInstance(context).putBoolean("check_update", update);
    }


}
