// Stand-in for the outside library com.projectzero.android.library (not served): JsonUtil,
// JSON to object with fastjson.
package com.projectzero.android.library.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
