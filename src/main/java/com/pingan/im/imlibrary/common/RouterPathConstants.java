/*
 * Holds the route paths a routing framework resolves to open screens by path rather than by class.
 * Each value has the form "/view/<screen>", and a caller passes one of them to the router to reach
 * that screen.
 */
package com.pingan.im.imlibrary.common;

/**
 * 路由框架用到的界面跳转地址
 */
public class RouterPathConstants {
    public static final String ROUTER_PATH_IMAGE_TIPS = "/view/imageTips";                                                                 // "不合格图片提示"
    public static final String ROUTER_PATH_SINGLE_ALBUM = "/view/singleAlbum";                                                             // "单张显示图片"
    public static final String ROUTER_PATH_MULTIPLE_ALBUM = "/view/multipleAlbum";                                                         // "多张图片选择相册"
    /**
     * Its comment is the same as the multiple album route above, but the path differs, so the two
     * are separate routes and cannot be swapped.
     */
    public static final String ROUTER_PATH_PHONE_MULTIPLE_ALBUM = "/view/phoneMultipleAlbum";                                                         // "多张图片选择相册"

    public static final String ROUTER_PATH_AGENT_INTRODUCE = "/view/agentIntroduce";                                                               // 代理人信息输入
    public static final String ROUTER_PATH_CHAT_SELECT_ESF = "/view/selectIMSecondHouse";                                                          //选择房产

    /**
     * The old and new second-hand house detail routes both exist. A caller opening one should send
     * that screen's house id key from ParamKeys: "iHouseID" for the old screen and "_id" for the
     * new one.
     */
    public static final String ROUTER_PATH_SECONDHAND_HOUSE_DETAILES_OLD = "/view/secondHandHouseDetailVC";    //二手房详情界面 旧
    public static final String ROUTER_PATH_SECONDHAND_HOUSE_DETAILES = "/view/esfDetailController";             //二手房详情界面
	
	public static final String ROUTER_PATH_MESSAGE_CENTER_MAIN = "/view/messageCenterMain";
    public static final String ROUTER_PATH_SECONDHAND_SIGN_SELECT_CATEGORY = "/view/signSelectCategory";                 // 签单选择类型
}
