/*
 * A location reply: the base response fields plus longitude and latitude as strings.
 */
package com.fenralia.xszs.location;

import com.fenralia.network.api.BaseResponse;

public class GetLocationResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String lng;
        public String lat;
    }
}
