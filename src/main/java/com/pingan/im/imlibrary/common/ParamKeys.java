/*
 * Collects the string keys under which screens put and read each other's parameters, plus the
 * small code values that some of those parameters carry. The sender and the receiver must use the
 * same constant, because keys are matched as exact, case-sensitive strings. Several constants
 * share one value, such as "type", "group_name" and "identifyType", so they name the same slot,
 * which works only while each screen reads its own parameters. The chat type codes are Strings
 * while the member list modes are ints, so each must be put and read with the matching type.
 */
package com.pingan.im.imlibrary.common;

/**
 * 各个Activity界面传递参数的Key
 */
@SuppressWarnings("unused")
public class ParamKeys {
	
    //************* 个人详情点击聊天按钮，进入聊天界面参数 *****************/

    public static final String ACTIVITY_CHATPAGE_PARAMKEY_CHATID_STRING = "chatId"; // 聊天详情界面传递聊天ID的key
    /**
     * These four codes are String values for the chat page's "type" parameter, so a reader has to
     * compare them as strings, for example "1".equals(type) for one-to-one chat; an int 1 put
     * under the same key would not be equal to any of them.
     */
    public static final String ACTIVITY_CHATPAGE_CHAT_USER_STRING = "1"; // 单聊
    public static final String ACTIVITY_CHATPAGE_CHAT_ROOM_STRING = "2"; // 聊天室
    public static final String ACTIVITY_CHATPAGE_CHAT_CUSTOMER_STRING = "3"; // 在线客服
    public static final String ACTIVITY_CHATPAGE_CHAT_AGENT_STRING = "4"; // 专属经纪人
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_TYPE_STRING = "type"; // 指定聊天详情界面的类型
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_USER_ID_INT = "userID"; // 聊天详情界面传递用户ID的key
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_CHAT_USER_OBJECT = "user"; // 聊天详情界面传递的user信息（暂定）
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_MESSAGE_COUNT_INT = "unreadMessageCount"; // 聊天详情界面传递未读消息数量（暂定）
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_HOUSE_INFO_OBJECT = "hoseInfo"; // 聊天详情界面传递的房源信息（暂定）
    public static final String ACTIVITY_CHATPAGE_PARAMKEY_CHAT_ROOM_OBJECT = "room"; // 聊天详情界面传递的聊天室信息
    public static final String ACTIVITY_CHATPAGE_CHAT_GROUP_NAME_STRING = "group_name"; // 聊天详情界面传递的群聊名称


    /**
     * Same value as ACTIVITY_CHATPAGE_CHAT_GROUP_NAME_STRING, so a group name put under either
     * constant is read back under the other.
     */
    public static final String ACTIVITY_WECHAT_CIRCLE_INFO_NAME = "group_name";//群名称

    /**
     * 全景图播放页传值
     */
    public static final String ACTIVITY_IMAGE_PARAMKEY_KEY_IAMAGES_DATA = "images_Tps_data"; //本地VR图片链接数组
    /**
     * 选择相册传参数KEY
     */
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_BUNDLE = "bundle";                                  // 存储参数的Bundle
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_CHOICEARRAY_ARRAY = "choiceArray";                  //已经选择到的图片
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_INVALID_IMG_ARRAY = "invalidImgArray";              //失效的图片
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_CURRENTITEM_INT = "currentItem";                    //当前的列表id
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_SELECTEDNUM_INT = "selectedNum";                    //点选择的数量
    public static final String ACTIVITY_PHOTOMULTIPLEALBUM_PARAMKEY_MAXSELECTED_INT = "maxSelected";                    //能选中图片的总数
    /**
     * 房屋管理，从房屋详情跳聊天界面的参数所用到的key
     */
    public static final String ACTIVITY_HOUSEMANAGER_EXTRA_CHAT_TARGET_STRING = "extra_chat_target"; //房屋管理详情界面传递给聊天界面的，决定跟经纪人还是业主聊天
    /**
     * 签单界面里面传递新地址传值key
     */
    public static final String ACTIVITY_SIGNADDRESS_PARAMKEY_NEWADRESS_BEAN = "newadress";                  //传递新地址参数
    /**
     * 单张查看图片的相册界面
     */

    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMAGETOTALNUM_INT = "image_total_num";         // 单张查看图片界面参数，(int)图片总数量
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_CURRENTIMAGEPOSITION_INT = "current_image_position";         // 单张查看图片界面参数，(int)当前为第几张图片
    /**
     * Also the bare string "type", the same key the chat page and the member list use, but here it
     * is meant to carry an int, so the chat page's String codes must not be sent to this screen.
     */
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_TYPE_INT = "type";                            // 单张查看图片界面参数，(int)单选图片模式（应该是在验证失效图片的页面里面）
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMAGEURLS_ARRAY = "image_urls";                      // 单张查看图片界面参数，(String[])图片Url集合
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_DISPLAYDELETE_BOOLEAN = "key_is_display_dlete";  // 单张查看图片界面参数，(boolean)是否显示删除按钮
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMAGEINDOORINFO_BEAN = "imageindoorinfo";     // 单张查看图片界面参数，图片的户型信息
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_CURRENT_SELECT_ITEM = "current_select_item";     // 单张查看图片界面参数，(int)当前显示第几个可选图
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMG_URL = "current_img_url";     // 单张查看图片界面参数，(String)当前要显示的图片的url
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_CANEDIT_BOOLEAN = "key_can_edit";     // 单张查看图片界面参数，(boolean)可以编辑
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_SAVEBUTTON_INT = "showsavebutton";     // 单张查看图片界面参数，(int)显示保存按钮 GONE VISIBLE
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMAGEWIDTH_INT = "key_big_image_width";     // 单张查看图片界面参数，(int)图片的宽度
    /**
     * Differs from the width key in letter case as well as in name; copy the key exactly as
     * written, because "key_big_image_height" in lower case would not find this value.
     */
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_IMAGEHEIGHT_INT = "KEY_BIG_IMAGE_HEIGHT";     // 单张查看图片界面参数，(int)图片高度
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_ID_INT = "id";     // 单张查看图片界面参数，图片id
    public static final String ACTIVITY_SINGLEALBUM_PARAMKEY_HOUSEPICITEMBEAN_LIST = "mHousePicItemBeanList";     // 单张查看图片界面参数，(ArrayList<HousePicItemBean>)图片的信息
    /**
     * 完善代理人信息界面传递的参数key
     */
    public static final String ACTIVITY_AGENTINTRODUCE_PARAMKEY_WECHAT_ID_STRING = "wechat_id";  // 存放代理人微信的key
	  /**
     * 选择房子相关
     */
    public static final String ACTIVITY_SECONDERDETAILES_PARAMKEY_SHOW_COMPLAIN_BUTTON_INT = "identifyType";
    /**
     * The new detail screen reads the house id under "_id", while the old one below reads it under
     * "iHouseID". Both use "identifyType" for the complain button, so only the id key changes with
     * the screen being opened.
     */
    public static final String ACTIVITY_SECONDERDETAILES_PARAMKEYM_HOUSE_ID_INT = "_id";
    public static final String ACTIVITY_SECONDERDETAILES_OLD_PARAMKEY_SHOW_COMPLAIN_BUTTON_INT = "identifyType";
    public static final String ACTIVITY_SECONDERDETAILES_OLD_PARAMKEYM_HOUSE_ID_INT = "iHouseID";

	/* 群相关　*/
    //是否是管理员
    public static final String ACTIVITY_WECHAT_MEMBER_LIST_PARAMKEY_IS_MANAGER = "is_manager";
    //微信群ID
    public static final String ACTIVITY_WECHAT_MEMBER_LIST_PARAMKEY_WECHAT_CIRCLE_ID = "wechat_circle_id";
    //微信群成员列表
    public static final String ACTIVITY_WECHAT_MEMBER_LIST_PARAMKEY_MEMBER_LIST = "member_list";
    //微信群成员列表界面的类型
    public static final String ACTIVITY_WECHAT_MEMBER_LIST_TYPE_STRING = "type";

    /**
     * Int values for the member list "type" key above, unlike the String chat type codes that also
     * travel under "type". They must therefore be stored and read as ints.
     */
    public static final int ACTIVITY_WECHAT_MEMBER_LIST_TYPE_SEARCH = 1; //显示搜索栏
    public static final int ACTIVITY_WECHAT_MEMBER_LIST_TYPE_DEL = 2; //显示删除模式
    public static final int ACTIVITY_WECHAT_MEMBER_LIST_TYPE_ADD = 3; //增加群成员
    public static final int ACTIVITY_WECHAT_MEMBER_LIST_TYPE_GRID = 4; //网格显示模式

}
