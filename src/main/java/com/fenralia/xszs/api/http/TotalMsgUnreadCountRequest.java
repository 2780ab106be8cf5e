/*
 * Request to the get_total_message path for one user, with app_id fixed at 5.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;

public class TotalMsgUnreadCountRequest extends AppServerRequest {
    public int app_id = 5;
    public String user_id;

    @Override
    public String getPath() {
        return "hft/6.0/v1/as/get_total_message";
    }
}
