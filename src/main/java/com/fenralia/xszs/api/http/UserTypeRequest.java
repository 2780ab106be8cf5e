/*
 * Request to the user_type path for a user name. Here app_id is the string "5" rather than an int,
 * and isShowLoading returns false.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;

public class UserTypeRequest extends AppServerRequest {

    public String app_id = "5";
    public String um; // 用户名

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public String getPath() {
        return "hft/6.0/v1/as/user_type";
    }
}
