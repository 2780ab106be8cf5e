/*
 * Request for the H5 front-end version path, sent to a host derived from the configured custom
 * root.
 */
package com.fenralia.xszs.api.http;

import com.fenralia.common.network.AppServerRequest;
import com.fenralia.common.util.UrlConfig;

public class H5VersionRequest extends AppServerRequest {

    @Override
    public String getPath() {
        return "public/frontend/version";
    }

    @Override
    public String getHostAddress() {
        // String.replace swaps every "api." in the root for "hft.m.", not just the first one.
        return UrlConfig.getCustomRoot().replace("api.", "hft.m.");
    }
}
