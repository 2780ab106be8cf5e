package com.fenralia.network.api;

public class ApiResponse extends b {
    public Object getData() {
        return null;
    }
}
