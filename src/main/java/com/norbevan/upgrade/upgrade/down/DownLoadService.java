/*
 * Downloads the upgrade APK described by the DownLoadInfo in the start intent. It reports on the
 * download through a progress notification and through broadcasts that UpgradeApkInstallReceiver
 * listens for. Each start command fetches the HTTP client again, and a start is ignored while the
 * downloading flag is set. A file already complete on disk is installed at once; otherwise any old
 * file is removed and a fresh download is queued. Progress broadcasts go out only for mandatory
 * versions, the install broadcast follows one second after completion, and an error broadcast
 * follows a failure.
 */
package com.norbevan.upgrade.upgrade.down;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.fenralia.http.HttpClient;
import com.fenralia.http.HttpManager;
import com.fenralia.http.HttpRequest;
import com.fenralia.http.PaHttpException;
import com.fenralia.http.callback.HttpResponse;
import com.fenralia.http.callback.download.DownloadCallback;
import com.fenralia.http.download.DownloadRequest;
import com.projectzero.android.library.util.DevUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okio.BufferedSink;

public class DownLoadService extends Service {

    private final String rangeHeader = "Range";
    private final String tag = "DownLoadService";
    private final int notificationId = 0x1001000;

    long startTime = 0;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String fileName = "Haofangtuo_android.apk";
    private DownLoadInfo downloadInfo;
    private Context context;
    /**
     * True from startDownload until the download finishes, fails or is cancelled; while it is
     * true, new start commands are ignored.
     */
    private boolean downloading;
    private HttpRequest.Builder requestBuilder;
    private DownloadRequest downloadRequest;
    private HttpClient httpClient;
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Last percent seen; the notification is redrawn only when progress rises above it.
     */
    private int lastProgress = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.context = this;
        initRequest();
        // When downloading is true, the && skips parsing, so the running download's info stays
        // untouched.
        if (!downloading && parseDownloadInfo(intent) != null) {
            startDownload(parseDownloadInfo(intent));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private DownLoadInfo parseDownloadInfo(Intent intent) {
        if (intent == null || intent.getParcelableExtra("update_dowloadinfo") == null) {
            return null;
        }
        downloadInfo = intent.getParcelableExtra("update_dowloadinfo");
        // The length is reset to 0, so the Range header always carries 0. The real length is set
        // again in onFinish.
        downloadInfo.setDownloadlenth(0);
        // DownloadFiles picks the directory, and the receiver later joins it with the file name to
        // find the APK.
        downloadInfo.setSavePath(DownloadFiles.getSavePath(this));
        headers.put(rangeHeader, "" + downloadInfo.getDownloadlenth());
        downloadInfo.setHeaders(headers);
        startTime = System.currentTimeMillis();
        fileName = downloadInfo.getFileName();

        return downloadInfo;
    }

    private void initRequest() {
        requestBuilder = new HttpRequest.Builder();
        httpClient = HttpManager.getClient(context);
    }

    private void startDownload(DownLoadInfo downloadInfo) {
        downloading = true;
        // A file that exists and is marked full is installed with no download or notification, and
        // downloading is cleared right away.
        if (downloadInfo.exist() && downloadInfo.isFull()) {
            DownloadFiles.installApk(new File(downloadInfo.getSavePath() + downloadInfo.getFileName()), this);
            downloading = false;
        } else {
            // Any earlier file with this name is deleted before the new request is built.
            DownloadFiles.deleteFile(downloadInfo.getSavePath() + downloadInfo.getFileName());
            showNotification();
            downloadRequest = new DownloadRequest();
            downloadRequest.url(downloadInfo.getUrl()).tag(downloadInfo.getTag()).fileName(downloadInfo.getFileName()).savePath(downloadInfo.getSavePath()).headers(downloadInfo.getHeaders());
            enqueueDownload();
        }
    }

    void enqueueDownload() {
        HttpManager.download(downloadRequest, new DownloadCallback<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse response) {
                Toast.makeText(context, "下载成功 \n " , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(PaHttpException e) {
                Toast.makeText(context, "下载失败 \n " , Toast.LENGTH_SHORT).show();
                downloadInfo.setFull(false);
            }

            @Override
            public void onStart(long totalLength, String path, String fileName) {
                String result = "开始下载\n" +
                        "总大小: " + totalLength + "\n" +
                        "文件全路径：" + path + "\n" +
                        "文件名称：" + fileName;
                downloadInfo.setLength(totalLength);
                DevUtil.v(tag, result);
                Toast.makeText(context, fileName + "开始下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long current, long total, long speed) {

                // Percent of bytes received, truncated: 512 of 2048 bytes gives 25.
                int progress = (int) (current * 100.0f / total);
                updateProgress(progress);

                // Only mandatory downloads feed the receiver's progress dialog; optional ones show
                // progress in the notification only.
                if (downloadInfo.getIsMust() == 1) {
                    sendProgressBroadcast(progress);
                }

                Log.i("DownloadDebug", total + "  --  " + current);

                downloading = true;

            }


            @Override
            public void onFinish(long totalLength, String path, String fileName) {
                Log.i("DownloadDebug", "下载已完成\n" +
                        "总大小: " + totalLength + "\n" +
                        "文件全路径：" + path + "\n" +
                        "文件名称：" + fileName);
                Toast.makeText(context, fileName + "下载完成", Toast.LENGTH_SHORT).show();
                // The receiver compares this length with the file's size before offering
                // installation.
                downloadInfo.setDownloadlenth(totalLength);
                //完成安装准备
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadInfo.setFull(true);
                        showResult(true);
                        sendInstallBroadcast();
                    }
                }, 1000);
                downloading = false;
            }

            @Override
            public void onError(long current, long total, String path, String fileName) {
                String result = "下载出错了" + "\n" +
                        "已下载: " + current + "\n" +
                        "总大小: " + total + "\n" +
                        "文件全路径：" + path + "\n" +
                        "文件名称：" + fileName;
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                downloadInfo.setFull(false);
                downloading = false;
                cancelNotification();
                // The receiver closes its progress dialog on this broadcast.
                sendErrorBroadcast();

                showResult(false);
            }

            @Override
            public void onCancel(long current, long total, String path, String fileName) {
                downloadInfo.setFull(false);
                downloading = false;
                cancelNotification();
                stopSelf();

            }
        });
    }


    //发送安装通知
    public void sendInstallBroadcast() {
        Intent intent = new Intent("action.com.fenralia.upgrade.ApkInstallAction");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the DownLoadInfo, with its save path, file name, mandatory flag and recorded
        // length, to the receiver.
        intent.putExtra("update_packageinfo", downloadInfo);
        sendBroadcast(intent);
    }

    //发送下载失败通知
    public void sendErrorBroadcast() {
        Intent intent = new Intent("action.com.fenralia.upgrade.ApkDownLaod_error_Action");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);
    }

    public void showNotification() {
        // Starts at 0% with the file name as title. updateProgress and showResult reuse this
        // builder and id, so this must run before them.
        notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentText("0%")
                        .setContentTitle(fileName)
                        .setAutoCancel(true)
                        .setProgress(100, 0, false);
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public void updateProgress(long progress) {
        // Example: going from 36 to 37 redraws, but a repeated 37 does not; lastProgress is stored
        // either way.
        if (lastProgress < (int) progress) {
            notificationBuilder.setContentText(progress + "%");
            notificationBuilder.setProgress(100, (int) progress, false);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        lastProgress = (int) progress;
    }

    public void showResult(boolean completed) {
        if (completed) {
            // Tapping the finished notification opens the APK with the package-archive type for
            // installation.
            Uri uri = Uri.fromFile(new File(downloadInfo.getSavePath() + downloadInfo.getFileName()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);
        }

        if (completed) {
            notificationBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle("满盘享下载完成")
                    .setContentText("100%")
                    .setProgress(100, 100, false);
        } else {
            notificationBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setContentTitle("满盘享下载失败");
        }
        // Reusing notificationId replaces the progress notification instead of adding a second
        // one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public void sendProgressBroadcast(int progress) {
        Intent intent = new Intent("action.com.fenralia.upgrade.progress_Action");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("update_progressinfo", progress);
        sendBroadcast(intent);
    }

    public void cancelNotification() {
        // No notification was shown when the service installed at once or had nothing to download.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }


    protected BufferedSink sink;

    /**
     * Closes and clears sink if it is set; a close failure is only logged.
     */
    protected void closeSink() {
        if (sink != null) {
            try {
                sink.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(tag, "sink  is already closed!");
            }
        }
        sink = null;
    }

    @Override
    public void onDestroy() {
        // Destroying the service removes the notification and releases the sink.
        super.onDestroy();
        cancelNotification();
        closeSink();
    }
}
