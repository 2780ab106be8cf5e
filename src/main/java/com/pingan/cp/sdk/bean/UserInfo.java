/*
 * A request parameter object holding the user's location, identifiers and an optional tag profile,
 * which toMap flattens into string pairs for the Params-based request path.
 */
package com.pingan.cp.sdk.bean;

import com.pingan.cp.sdk.request.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Des: 用户信息<br>
 */
public class UserInfo extends Params {

    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 用户唯一标志
     */
    public String partyNo;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户标签
     */
    public UserProfile userTag;

    @Override
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("gps", String.format("", latitude, longitude));
        params.put("partyno", partyNo);
        // The profile is nested as the JSON text from UserProfile.toJson, and the userTag key is
        // left out entirely when no profile is set.
        if (userTag != null) {
            params.put("userTag", userTag.toJson());
        }
        params.put("userId", userId);
        return params;
    }
}
