/*
 * Response whose getData returns a Data object holding a single version string.
 */
package com.fenralia.xszs.api.javascript;

import com.fenralia.network.api.ApiResponse;

public class JSVersionNameResponse  extends ApiResponse {
    @Override
    public Object getData() {
        return data;
    }

    public Data data;

    public static class Data {
        public String version;
    }

}
