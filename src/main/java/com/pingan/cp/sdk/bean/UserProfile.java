/*
 * A user tag profile whose toMap turns every field into a string entry. An int that was never set
 * is therefore sent as "0" rather than left out.
 */
package com.pingan.cp.sdk.bean;

import com.pingan.cp.sdk.request.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Des: 用户标签<br>
 */
public class UserProfile extends Params {

    public int age;

    public int education;

    public int gender;

    public int zodiac;

    public int starSign;

    public int isGat;

    public int parole;

    public int career;

    public int assets;

    public int income;

    public String province;

    public String city;

    public int finance;

    @Override
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("age", String.valueOf(age));
        params.put("education", String.valueOf(education));
        params.put("gender", String.valueOf(gender));
        params.put("zodiac", String.valueOf(zodiac));
        // The map keys are the emitted names, not the field names: starSign becomes starsign and
        // isGat becomes isgat.
        params.put("starsign", String.valueOf(starSign));
        params.put("isgat", String.valueOf(isGat));
        params.put("career", String.valueOf(career));
        params.put("assets", String.valueOf(assets));
        params.put("income", String.valueOf(income));
        // province and city are put in unchanged, so a null field becomes a null map value rather
        // than a string.
        params.put("province", province);
        params.put("city", city);
        params.put("finance", String.valueOf(finance));
        params.put("parole", String.valueOf(parole));
        return params;
    }
}
