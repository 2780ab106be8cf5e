/*
 * Payment parameters. The JSON key "package" is a Java keyword, so JSONField maps it onto
 * packageX.
 */
package com.fenralia.xszs.api.javascript;

import com.alibaba.fastjson.annotation.JSONField;

public class WXPayBean {
    public String appid;
    public String noncestr;
    public String prepayid;
    @JSONField(name = "package")
    public String packageX;
    public String partnerId;
    public String sign;
    public String timestamp;
}
