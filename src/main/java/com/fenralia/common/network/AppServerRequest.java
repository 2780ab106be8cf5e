package com.fenralia.common.network;

import com.fenralia.common.util.UrlConfig;
import com.fenralia.network.api.ApiRequest;

/**
 * A request to the app's server: the URL is the host address followed by the path.
 */
public abstract class AppServerRequest extends ApiRequest {

    public abstract String getPath();

    public String getHostAddress() {
        return UrlConfig.getCustomRoot();
    }

    public boolean isShowLoading() {
        return true;
    }

    @Override
    public String getUrl() {
        return getHostAddress() + getPath();
    }
}
