/*
 * Upload options. Being Serializable, an instance can travel in a Bundle or Intent as a
 * Serializable extra.
 */
package com.fenralia.xszs.api.javascript;

import java.io.Serializable;

public class UploadImagesBean implements Serializable {
    public int maxNum;
    public String uploadId;
    public String jsfunc;
    public String channelName;
}
