/*
 * Lets a page pick gallery images, uploads them one by one as multipart POSTs, and answers the
 * page's JS callback with a JSON JSResponse. uploadImages stores the request and opens the
 * chooser; onActivityResult collects the URIs, trims them to the limit and runs upload on
 * HttpClient's pool, then answers on the UI thread. The fields hold one pending request, and
 * calling uploadImages again before its result replaces it.
 */
package com.fenralia.xszs;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenralia.common.BaseActivity;
import com.fenralia.common.boardcast.TokenInvalidReceiver;
import com.fenralia.common.network.NetworkHeaders;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.jsbridge.JsCallback;
import com.fenralia.network.HttpClient;
import com.fenralia.network.api.JSResponse;
import com.fenralia.xszs.api.javascript.H5ImageBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * The page's uploadImages: up to maxNum images picked from the gallery, each uploaded to the
 * server's image path with the channel name and upload id; the page gets code 0 with the uploaded
 * images (H5ImageBean), or code 1 when the pick is cancelled or an upload fails.
 */
public class UploadImgActivity extends BaseActivity {
    /** H5Activity's file chooser uses the request codes 0 and 1. */
    private static final int REQUEST_UPLOAD_IMAGES = 100;
    /**
     * Appended to UrlConfig.getCustomRoot() with no separator added.
     */
    private static final String UPLOAD_PATH = "hft/6.0/v1/upload/image";

    private String mUploadId;
    private String mChannelName;
    private int mMaxNum;
    private JsCallback mUploadCallback;

    public void uploadImages(String uploadId, String channelName, int maxNum, JsCallback callback) {
        mUploadId = uploadId;
        mChannelName = channelName;
        mMaxNum = maxNum;
        mUploadCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is requested only when more than one image is allowed; any surplus
        // the chooser returns is trimmed in onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_UPLOAD_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with no pending page call, are left to the
        // superclass.
        if (requestCode != REQUEST_UPLOAD_IMAGES || mUploadCallback == null) {
            return;
        }
        final JsCallback callback = mUploadCallback;
        // Cleared before the upload starts, so a later result can't answer the same page call
        // twice.
        mUploadCallback = null;
        final List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // A multiple pick arrives as ClipData; a single pick may come only through getData,
            // which is read only when there is no ClipData.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            answer(callback, 1, "未选择图片", null);
            return;
        }
        // Surplus images are dropped from the end: with maxNum 3 and 5 picked, the first 3 are
        // kept. A maxNum of 0 or less sets no limit.
        while (mMaxNum > 0 && uris.size() > mMaxNum) {
            uris.remove(uris.size() - 1);
        }
        // Copied into finals so the background task uses this request's values even if
        // uploadImages runs again.
        final String uploadId = mUploadId;
        final String channelName = mChannelName;
        HttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<H5ImageBean> images = new ArrayList<>();
                String error = null;
                try {
                    // Uploads run in order; the first exception stops the loop, and images
                    // uploaded before it are not reported to the page.
                    for (Uri uri : uris) {
                        images.addAll(upload(uri, uploadId, channelName));
                    }
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            answer(callback, 0, "上传成功", images);
                        } else {
                            answer(callback, 1, "上传失败: " + failure, null);
                        }
                    }
                });
            }
        });
    }

    private void answer(JsCallback callback, int code, String msg, Object data) {
        JSResponse response = new JSResponse();
        response.code = code;
        response.msg = msg;
        response.data = data;
        callback.onCallBack(JSON.toJSONString(response));
    }

    /**
     * One multipart POST (upload_id, channel_name, file "image"); the server's data.list.
     */
    private List<H5ImageBean> upload(Uri uri, String uploadId, String channelName) throws IOException {
        // The nanoTime suffix makes the boundary differ per request, so it is unlikely to occur
        // inside the image bytes.
        String boundary = "----xszs" + System.nanoTime();
        String type = getContentResolver().getType(uri);
        // Quotes are removed because the name goes inside filename="..."; a URI with no path
        // segment gives the text null.
        String name = String.valueOf(uri.getLastPathSegment()).replace("\"", "");
        HttpURLConnection connection = HttpClient.open(UrlConfig.getCustomRoot() + UPLOAD_PATH, NetworkHeaders.getHeaders());
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            BufferedSink sink = Okio.buffer(Okio.sink(connection.getOutputStream()));
            sink.writeUtf8(field(boundary, "upload_id", null) + uploadId + "\r\n");
            sink.writeUtf8(field(boundary, "channel_name", null) + channelName + "\r\n");
            // field leaves the file part's header open, so the Content-Type line and the blank
            // line that ends the header are written here.
            sink.writeUtf8(field(boundary, "image", name) + "Content-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            sink.writeAll(Okio.source(in));
            in.close();
            sink.writeUtf8("\r\n--" + boundary + "--\r\n");
            // Closing the sink closes the connection's output stream, which ends the request body
            // before the reply is read.
            sink.close();
            // readBody also returns the body of error statuses, so the server's code and msg are
            // read in that case too.
            JSONObject json = JSON.parseObject(HttpClient.readBody(connection));
            if (json.getIntValue("code") != 0) {
                // Code 401 additionally broadcasts ACTION_TOKEN_INVALID, then fails like any other
                // non-zero code.
                if (json.getIntValue("code") == 401) {
                    sendBroadcast(new Intent(TokenInvalidReceiver.ACTION_TOKEN_INVALID));
                }
                throw new IOException(json.getString("msg"));
            }
            return json.getJSONObject("data").getJSONArray("list").toJavaList(H5ImageBean.class);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Builds a part header. For example, field(b, "upload_id", null) gives --b, a CRLF, the
     * Content-Disposition line, then a blank line, so the value follows directly. With a fileName,
     * only one CRLF ends the line, leaving the header open for the caller.
     */
    private static String field(String boundary, String name, String fileName) {
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName != null ? "; filename=\"" + fileName + "\"\r\n" : "\r\n\r\n");
    }
}
