/*
 * Version check reply: the JSON data object maps to dataX with the version, APK url, is_must
 * mandatory flag and message text.
 */
package com.norbevan.upgrade.server.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.network.api.ApiResponse;

public class VersionResponse extends ApiResponse {

    @JSONField(name = "data")
    public VersionData dataX;

    public static class VersionData {
        public String version;
        public String url;
        public int is_must;
        public String txt;
    }
}
