/*
 * Holds one page of a category's system messages: fastjson reads the answer's data object into
 * dataX, and getData returns that object with its list and total.
 */
package com.fenralia.xszs.api.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.common.network.AppServerResponse;

import java.util.List;

/**
 * One page of a category's system messages (SystemListRequest).
 */
public class SystemListResponse extends AppServerResponse {
    @Override
    public Object getData() {
        return dataX;
    }

    /**
     * fastjson fills this field from the answer's data key, not from a key named dataX.
     */
    @JSONField(name = "data")
    public DataModel dataX;

    public static class DataModel {
        public List<MessageBean> list;
        public int total;
    }

    public static class MessageBean {
        public int id;
        public int category_id;
        public String title;
        public String content;
        public String create_time;
    }
}
