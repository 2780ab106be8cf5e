/*
 * Robolectric tests of UiNetworkManager against a local server from StandInServer, whose address
 * becomes UrlConfig's custom root. Each test gets a fresh server, activity and manager. Result
 * records which HttpCallback hook ran; its await pumps the main looper and waits, so hooks
 * delivered there can run. The cases cover how POST and GET send parameters, server codes and HTTP
 * errors reaching onStatusError, and an unreachable server reaching onFail. They also cover a
 * refused token raising a broadcast and cancelAll dropping pending callbacks.
 */
package com.fenralia.common.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.boardcast.TokenInvalidReceiver;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpError;
import com.fenralia.standin.StandInServer;
import com.fenralia.xszs.api.http.LoginRequest;
import com.fenralia.xszs.api.http.LoginResponse;
import com.fenralia.xszs.api.http.SystemListRequest;
import com.fenralia.xszs.api.http.SystemListResponse;
import com.fenralia.xszs.api.http.SystemMessageCategoryRequest;
import com.fenralia.xszs.api.http.SystemMessageCategoryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The request rules that every screen's request rests on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UiNetworkManagerTest {
    private StandInServer server;
    private Activity activity;
    private UiNetworkManager network;

    @Before
    public void setUp() {
        // Port 0 lets the server take any free port; server.url() then gives the real address.
        server = StandInServer.start(0);
        // Set before the manager builds any request URL.
        UrlConfig.setCustomRoot(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        network = new UiNetworkManager(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postSendsAFormBodyAndGetAQueryString() {
        LoginRequest login = login("agent", "123456");
        Result<LoginResponse> posted = new Result<>();
        // The login path answers a correct user and password with user id 10001.
        network.postRequest(login, LoginResponse.class, posted);
        assertEquals("success", posted.await());
        assertEquals(10001, posted.response.dataX.iUserID);

        // the same parameters as a query string reach a path that takes only POST
        Result<LoginResponse> got = new Result<>();
        // Lowercase "get" still produces a GET: the login path takes only POST. The HTTP 405 comes
        // back through onStatusError, with the status as the response code.
        network.request("get", login, LoginResponse.class, got);
        assertEquals("status 405", got.await());

        UserInfoBean user = new UserInfoBean();
        user.id = "10001";
        user.token = posted.response.dataX.sToken;
        // The list request below carries this saved token; the last test shows an unknown token
        // refused with 401.
        UserManager.saveUserInfo(activity, user);
        SystemListRequest page = new SystemListRequest();
        page.category_id = 2;
        page.page_size = 3;
        Result<SystemListResponse> listed = new Result<>();
        // category_id 2 and page_size 3 give exactly three items, the first of them in category 2.
        network.request("GET", page, SystemListResponse.class, listed);
        assertEquals("success", listed.await());
        assertEquals(3, listed.response.dataX.list.size());
        assertEquals(2, listed.response.dataX.list.get(0).category_id);
    }

    @Test
    public void refusedCodeIsAStatusErrorAndNoAnswerAFailure() {
        Result<LoginResponse> refused = new Result<>();
        network.postRequest(login("agent", "wrong"), LoginResponse.class, refused);
        // A refused login is an answer with code 1, so it goes to onStatusError with the server's
        // msg, not to onFail.
        assertEquals("status 1", refused.await());
        assertEquals("用户名或密码错误", refused.response.msg);

        // With the server stopped the request gets no answer at all, which leads to onFail and
        // leaves response null.
        server.stop();
        Result<LoginResponse> unanswered = new Result<>();
        network.postRequest(login("agent", "123456"), LoginResponse.class, unanswered);
        assertEquals("fail", unanswered.await());
    }

    @Test
    public void refusedTokenIsBroadcastAndCancelledCallbacksAreDropped() {
        // An array, so the anonymous receiver can change the count.
        final int[] broadcasts = {0};
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(TokenInvalidReceiver.ACTION_TOKEN_INVALID));
        UserInfoBean user = new UserInfoBean();
        user.id = "10001";
        user.token = "unknown";
        UserManager.saveUserInfo(activity, user);
        Result<SystemMessageCategoryResponse> refused = new Result<>();
        network.request("GET", new SystemMessageCategoryRequest(), SystemMessageCategoryResponse.class, refused);
        assertEquals("status 401", refused.await());
        // The broadcast reaches the receiver only when the main looper runs; exactly one is sent
        // for the refused request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts[0]);

        Result<SystemMessageCategoryResponse> dropped = new Result<>();
        network.request("GET", new SystemMessageCategoryRequest(), SystemMessageCategoryResponse.class, dropped);
        // Cancelled before await first pumps the looper, so no hook runs and await returns null
        // after its full wait.
        network.cancelAll();
        assertNull(dropped.await());
    }

    private static LoginRequest login(String userName, String password) {
        LoginRequest request = new LoginRequest();
        request.um = userName;
        request.password = password;
        return request;
    }

    /** Which hook was called, waited for on the main looper. */
    private static class Result<T extends com.fenralia.network.api.ApiResponse> extends HttpCallback<T> {
        String outcome;
        T response;

        @Override
        public void onSuccess(T data) {
            response = data;
            outcome = "success";
        }

        @Override
        public void onStatusError(T data) {
            response = data;
            outcome = "status " + data.code;
        }

        @Override
        public void onFail(HttpError error) {
            outcome = "fail";
        }

        String await() {
            // At most 100 rounds of looper idle plus a 20 ms sleep, about 2 s, before giving up
            // with null.
            for (int i = 0; i < 100 && outcome == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return outcome;
        }
    }
}
