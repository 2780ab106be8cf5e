package com.fenralia.http;

/**
 * A request of com.fenralia.http; DownLoadService makes its builder before a download.
 */
public class HttpRequest {

    public static class Builder {
    }
}
