/*
 * Plain holder of three public strings: label, value and extra.
 */
package com.fenralia.location;

public class LocationDetail {

    public String label;
    public String value;
    public String extra;
}
