/*
 * Request to the read_message path for one user and message category. app_id is fixed at 5 and
 * isShowLoading returns false.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;

public class ReadMsgRequest extends AppServerRequest {
    public int app_id = 5;
    public String user_id;
    public int category_id;

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public String getPath() {
        return "hft/6.0/v1/as/read_message";
    }
}
