/*
 * Login request that carries the user name and password to the passports login path, with
 * isShowLoading returning false.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;

public class LoginRequest extends AppServerRequest {
    public final int app_terminal = 1;
    public String um; // user name
    public String password;
    public String app_id;
    public String app_type;

    /**
     * The constructor fixes app_id and app_type to the string "5". app_terminal is a final int 1
     * that no caller can change.
     */
    public LoginRequest() {
        this.app_type = "5";
        this.app_id = "5";
    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public String getPath() {
        return "hft/1.0/passports/login";
    }

}
