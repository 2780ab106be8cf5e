package com.fenralia.xszs.location;

import com.fenralia.network.api.b;

/**
 * Code 0 means success and 1 failure; coordinates travel as decimal strings.
 */
public class GetLocationResponse extends b {
    public Data data;

    public static class Data {
        public String lng;
        public String lat;
    }
}
