/*
 * Image description holding an origin path, an extension, a file name and a key. The fields are
 * package-private, so code outside this package reads and writes them only through the get/set
 * pairs.
 */
package com.fenralia.xszs.api.javascript;

public class H5ImageBean {
    String originPath;
    String sExt;
    String sFilename;
    String sKey;

    public String getsExt() {
        return sExt;
    }

    public void setsExt(String sExt) {
        this.sExt = sExt;
    }

    public String getsFilename() {
        return sFilename;
    }

    public void setsFilename(String sFilename) {
        this.sFilename = sFilename;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
