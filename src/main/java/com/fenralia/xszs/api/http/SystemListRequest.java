/*
 * Paged request for the message list of one user and category. Unless the caller sets them, offset
 * starts at 0 and page_size at 10.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;

public class SystemListRequest extends AppServerRequest {
    public int app_id = 5;
    public String user_id;
    public int category_id;
    public int offset;
    public int page_size = 10;


    @Override
    public String getPath() {
        return "hft/6.0/v1/as/message_list";
    }
}
