/*
 * Holds a clear flag, a key and a value of any type. All three are package-private and have no
 * accessors.
 */
package com.fenralia.xszs.api.javascript;

public class NativeStorageBean {
    boolean isClear;
    String key;
    Object value;
}
