/*
 * A BaseResponse whose getData, as written here, returns null.
 */
package com.fenralia.network.api;

public class ApiResponse extends BaseResponse {
    public Object getData() {
        return null;
    }
}
