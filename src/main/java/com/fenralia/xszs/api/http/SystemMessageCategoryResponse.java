/*
 * Maps the server's reply listing the system message categories. fastjson fills dataX from the
 * JSON "data" object, whose list holds each category's id, name and unread count; getData and
 * getDataX both return that one object.
 */
package com.fenralia.xszs.api.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenralia.common.network.AppServerResponse;

import java.util.List;

public class SystemMessageCategoryResponse extends AppServerResponse {
    @Override
    public Object getData() {
        // Null when the reply has no "data" object.
        return dataX;
    }

    /**
     * fastjson binds the JSON "data" object to dataX, which getData returns.
     */
    @JSONField(name = "data")
    public DataBean dataX;

    public DataBean getDataX() {
        return dataX;
    }

    public static class DataBean {
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            public int id;
            public String name;
            /**
             * An int, so it reads 0 when the JSON omits the count.
             */
            public int unread;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getUnread() {
                return unread;
            }
        }
    }
}
