/*
 * Plain holder of a numeric error code and its message.
 */
package com.fenralia.location;

public class LocationError {

    public int errorCode;
    public String errorMessage;
}
