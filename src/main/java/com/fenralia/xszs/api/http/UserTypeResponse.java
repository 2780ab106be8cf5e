/*
 * Response to the user type request. Fastjson maps JSON "data" onto dataX, a DataModel holding a
 * name and a numeric id.
 */
package com.fenralia.xszs.api.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.common.network.AppServerResponse;

public class UserTypeResponse extends AppServerResponse {
    @Override
    public Object getData() {
        return dataX;
    }

    @JSONField(name = "data")
    public DataModel dataX;


    public static class DataModel {
        public String name;
        public int id;
    }
}
