/*
 * Collects a download's settings through chained setters, each of which returns this, and hands
 * them to the downloader through getters.
 */
package com.fenralia.http.download;

import java.util.Map;

/**
 * A file download: the URL, a tag, and where the file goes (savePath + fileName).
 */
public class DownloadRequest {
    private String url;
    private Object tag;
    private String fileName;
    private String savePath;
    /**
     * The caller's map is stored by reference, not copied, so later changes to that map show
     * through getHeaders.
     */
    private Map<String, String> headers;

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Neither this setter nor fileName checks for null or adds a path separator.
     */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
