/*
 * request and postRequest both go through send, which may show the loading dialog and then runs
 * call on HttpClient.EXECUTOR. call encodes the request's fields with encodeParameters, and
 * fastjson parses the body into the given class. The outcome goes through deliver, which posts it
 * to the main thread, drops it after cancelAll and holds it while setAnimating is on. There, code
 * 0 goes to onSuccess and any other BaseResponse code goes to onStatusError. A 401 also broadcasts
 * the token-invalid action. requestFile bypasses this path.
 */
package com.fenralia.common.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.common.BaseActivity;
import com.fenralia.common.boardcast.TokenInvalidReceiver;
import com.fenralia.network.HttpClient;
import com.fenralia.network.HttpError;
import com.fenralia.network.ResponseCallback;
import com.fenralia.network.api.ApiRequest;
import com.fenralia.network.api.ApiResponse;
import com.fenralia.network.api.BaseResponse;
import com.fenralia.network.api.request.HttpFileRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a screen's requests and hands the answers to its callbacks on the main thread. The
 * request's public fields are its parameters: a query string for GET, a form body for POST.
 */
public class UiNetworkManager {
    /**
     * An answer that is not a BaseResponse has no code and counts as this success.
     */
    private static final int CODE_SUCCESS = 0;
    /**
     * This code also sends the token-invalid broadcast before onStatusError.
     */
    private static final int CODE_TOKEN_INVALID = 401;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * deliver adds to this on the main looper; setAnimating(false) empties it.
     */
    private final List<Runnable> heldCallbacks = new ArrayList<>();
    /**
     * It is set but never reset, so after cancelAll every later answer of this manager is dropped.
     */
    private boolean cancelled;
    private boolean animating;

    public UiNetworkManager(Activity activity) {
        this.activity = activity;
    }

    public <T extends ApiResponse> void request(String method, ApiRequest request, Class<T> clazz, ResponseCallback<T> callback) {
        send(method, request, clazz, callback);
    }

    public <T> void postRequest(AppServerRequest request, Class<T> clazz, ResponseCallback<T> callback) {
        send("POST", request, clazz, callback);
    }

    /**
     * It skips the loading dialog, cancelAll and the animation hold; the callback gets whatever
     * HttpClient hands it.
     */
    public void requestFile(HttpFileRequest request, ResponseCallback callback) {
        new HttpClient<InputStream>().execute(request, callback);
    }

    /**
     * Requests already running keep going; their answers are discarded in deliver.
     */
    public void cancelAll() {
        cancelled = true;
        heldCallbacks.clear();
    }

    /**
     * While a screen animates the answers wait, at most for the animation's duration; when it has
     * finished they are delivered.
     */
    public void setAnimating(boolean animating, long duration) {
        this.animating = animating;
        if (animating) {
            // Each true call schedules its own release. So setAnimating(true, 300) followed at 100
            // ms by setAnimating(true, 500) is released by the first timer at 300 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAnimating(false, 0L);
                }
            }, duration);
        } else {
            // The list is copied and cleared before running, so a callback that calls setAnimating
            // again cannot change the list being iterated.
            List<Runnable> held = new ArrayList<>(heldCallbacks);
            heldCallbacks.clear();
            for (Runnable runnable : held) {
                runnable.run();
            }
        }
    }

    private <T> void send(final String method, final ApiRequest request, final Class<T> clazz, final ResponseCallback<T> callback) {
        // This is decided once, so showing and dismissing the dialog always pair up for the same
        // request.
        final boolean showLoading = request instanceof AppServerRequest && ((AppServerRequest) request).isShowLoading()
                && activity instanceof BaseActivity;
        if (showLoading) {
            ((BaseActivity) activity).showLoadingProgress();
        }
        HttpClient.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                HttpError error = null;
                try {
                    // Any exception, from I/O, reflection or parsing, becomes an HttpError with
                    // code -1.
                    response = JSON.parseObject(call(method, request), clazz);
                } catch (Exception e) {
                    error = new HttpError(-1, e.toString());
                }
                // These final copies let the main-thread runnable read the outcome.
                final T result = response;
                final HttpError failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (showLoading) {
                            ((BaseActivity) activity).dismissLoadingProgress();
                        }
                        // A null result without an error means the body parsed to null; it is
                        // reported as "empty answer".
                        if (result == null) {
                            callback.onFail(failure != null ? failure : new HttpError(-1, "empty answer"));
                            return;
                        }
                        int code = result instanceof BaseResponse
                                ? ((BaseResponse) result).code : CODE_SUCCESS;
                        if (code == CODE_SUCCESS) {
                            callback.onSuccess(result);
                        } else {
                            // The user is logged out through TokenInvalidReceiver; the callback
                            // still gets onStatusError.
                            if (code == CODE_TOKEN_INVALID && activity != null) {
                                activity.sendBroadcast(new Intent(TokenInvalidReceiver.ACTION_TOKEN_INVALID));
                            }
                            callback.onStatusError(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * cancelled and animating are checked when the post runs on the main thread, not when the
     * network finishes. So a cancelAll made in between still drops the answer.
     */
    private void deliver(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (animating) {
                    heldCallbacks.add(runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }

    private static String call(String method, ApiRequest request) throws IOException, IllegalAccessException {
        String parameters = encodeParameters(request);
        boolean post = "POST".equalsIgnoreCase(method);
        String url = request.getUrl();
        // For GET, a URL that already has a query gets '&'. For example, "/list?x=1" with page=2
        // becomes "/list?x=1&page=2".
        if (!post && parameters.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + parameters;
        }
        // Every request carries the token, user id and version from NetworkHeaders.
        HttpURLConnection connection = HttpClient.open(url, NetworkHeaders.getHeaders());
        try {
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A POST body is the same encoded string the query would have been.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(parameters.getBytes("UTF-8"));
                out.close();
            }
            return HttpClient.readBody(connection);
        } finally {
            // The connection is released even when reading the body throws.
            connection.disconnect();
        }
    }

    private static String encodeParameters(ApiRequest request) throws IllegalAccessException, IOException {
        StringBuilder builder = new StringBuilder();
        // getFields returns public fields only, inherited ones included, and in no guaranteed
        // order.
        for (Field field : request.getClass().getFields()) {
            Object value = field.get(request);
            // Static constants and null values are left out, so an unset parameter is not sent at
            // all.
            if (Modifier.isStatic(field.getModifiers()) || value == null) {
                continue;
            }
            JSONField annotation = field.getAnnotation(JSONField.class);
            // A non-empty @JSONField name replaces the Java field name as the parameter name.
            String name = annotation != null && annotation.name().length() > 0 ? annotation.name() : field.getName();
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values go through String.valueOf and URLEncoder, so Integer 3 becomes "3" and a
            // space becomes '+'.
            builder.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
        return builder.toString();
    }
}
