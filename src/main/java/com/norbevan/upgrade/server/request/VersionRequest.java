/*
 * Query for the version check: the app's version name plus fixed package and os codes, sent to a
 * URL whose host the receiver replaces.
 */
package com.norbevan.upgrade.server.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.network.api.ApiRequest;

public class VersionRequest extends ApiRequest {

    public String ver;
    @JSONField(name = "package")
    public final int mPackage = 11;
    public final int os = 2;

    @Override
    public String getUrl() {
        return "https://api.upgrade-host.example/common/misc/version.html";
    }
}
