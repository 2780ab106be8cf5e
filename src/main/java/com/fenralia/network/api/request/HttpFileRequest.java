/*
 * Carries only the URL that HttpClient.execute opens and streams.
 */
package com.fenralia.network.api.request;

public class HttpFileRequest {
    public String url;
}
