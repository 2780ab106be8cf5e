package com.fenralia.network.api;

/**
 * A request to a server. Its public fields are the parameters that are sent.
 */
public abstract class ApiRequest {
    public abstract String getUrl();
}
