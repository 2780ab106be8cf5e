/*
 * Response to the H5 version request. Fastjson maps the JSON "data" object onto dataX, and getData
 * returns it.
 */
package com.fenralia.xszs.api.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.common.network.AppServerResponse;

public class H5VersionResponse extends AppServerResponse {


    @Override
    public Object getData() {
        return dataX;
    }

    @JSONField(name = "data")
    public DataModel dataX;


    /**
     * Holds the version fields as received: enable and force as ints, and key, txt and url as
     * strings.
     */
    public static class DataModel {
        public int enable;
        public int force;
        public String key;
        public String txt;
        public String url;
    }
}
