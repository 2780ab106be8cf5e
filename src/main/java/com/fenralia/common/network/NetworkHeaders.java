package com.fenralia.common.network;

import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.user.UserManager;
import com.projectzero.android.library.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of every request to the app's server and of its pages: the user's token and id, and the
 * app's version.
 */
public class NetworkHeaders {
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        UserInfoBean user = UserManager.getUserInfo();
        if (user != null) {
            headers.put("token", user.token);
            headers.put("user_id", user.id);
        }
        headers.put("version", DeviceInfo.VersionName);
        return headers;
    }
}
