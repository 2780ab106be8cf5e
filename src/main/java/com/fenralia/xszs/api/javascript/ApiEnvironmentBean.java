/*
 * Holds an environment name and an H5 host as two public strings.
 */
package com.fenralia.xszs.api.javascript;

public class ApiEnvironmentBean {
    public String env;
    public String h5_host;
}
