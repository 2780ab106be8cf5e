/*
 * Shared constants for the IM library: connection states, message event codes, message type and
 * block flags sent as strings, and fixed string keys.
 */
package com.pingan.im.imlibrary.util;

public class IMConstants {

    /**
     * Connection states are 0 for failed, 1 for connected and -1 while connecting.
     */
    public static final int CONNECT_FAILED = 0;
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECTING = -1;
    public static final int MESSAGE_NEW_DEFAULT = 0x11;//正常收到消息
    public static final int MESSAGE_READ = 0x12;

    public static final String MSG_BLOCK = "系统屏蔽消息";
    public static final String MSG_ADDRESS = "位置消息";
    public static final String MSG_HOUSE = "房源消息";
    public static final String MSG_USERINTENTION = "购房意向";
    public static final String MSG_WEEKLY = "周报消息";

    /**
     * Block flags use "1" for blocked and "0" for not blocked; REQUEST_BLOCK_YES and
     * REQUEST_BLOCK_NO below use the same values for block and unblock requests.
     */
    public static final String MSG_TYPE_BLOCK_YES="1";
    public static final String MSG_TYPE_BLOCK_NO="0";


    /**
     * Several type codes share a value, such as "4" for text and user intention, "5" for image and
     * second-hand house, and "6" for voice and weekly, so a code only has meaning within the group
     * it is checked against.
     */
    public static final String MSG_TYPE_IMAGE="5";
    public static final String MSG_TYPE_TEXT="4";
    public static final String MSG_TYPE_VOICE="6";
    public static final String MSG_TYPE_USERINTENTION="4";//用户意向
    public static final String MSG_TYPE_ADDRESS="1";//位置
    public static final String MSG_TYPE_HOUSE="2";//房源
    public static final String MSG_TYPE_BLOCK="3";//系统屏蔽消息
    public static final String MSG_TYPE_WEEKLY_MSG="6";
    public static final String MSG_TYPE_MONTHLY_MSG="7";
    public static final String MSG_TYPE_SIGNING_MSG="8";
    public static final String MSG_TYPE_ESF_HOUSE = "5";//卖房房源
    /**
     * These two are ints, unlike the string type codes above, so they are compared as numbers.
     */
    public static final int    MSG_TYPE_ESF_HOUSE_SOP_WANT = 2; // 本期求购消息
    public static final int    MSG_TYPE_ESF_HOUSE_SOP_RECOMEND = 1; // 六大项重点推荐消息



    public static final String REQUEST_BLOCK_YES="1";//屏蔽消息
    public static final String REQUEST_BLOCK_NO="0";//解除屏蔽消息

    public static final String IM_USER_CHAT_ID = "IM_USER_CHAT_ID";
    public static final String IM_KEY_HFT_TEST = "YOUR_IM_KEY_HFT_TEST";
    public static final String IM_KEY_HFT = "YOUR_IM_KEY_HFT";
    public static final String CHAT_ID_API_TYPE_HF = "hf";
    public static final String CHAT_ID_API_TYPE_HFT = "hft";
    public static final String NEW_PUSH_MSG_COMING = "NEW_PUSH_MSG_COMING";
    public static final String NEW_IM_MSG_COMING = "NEW_IM_MSG_COMING";
}
