/*
 * Shows the message-center tab: a chat panel on top and a list of system-message categories below,
 * each with an unread badge. On view creation it either starts the chat panel from a stored chat
 * id or first fetches that id from the IM service. The category list is requested each time the
 * lazy-load hook runs or a refresh event arrives. The unread total is then posted on the shared
 * EventBus. Registration with the EventBus lasts from onCreate to onDestroy, so events can arrive
 * before the view exists.
 */
package com.fenralia.xszs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pingan.im.imlibrary.api.HftImApi;
import com.pingan.im.imlibrary.api.PaJsonResponseCallback;
import com.pingan.im.imlibrary.base.IMApi;
import com.pingan.im.imlibrary.business.bean.IMChatIDBean;
import com.pingan.im.imlibrary.business.p2p.fragment.WechatCenterFragment;
import com.pingan.im.imlibrary.util.IMSpUtil;
import com.fenralia.common.LazyLoadFragment;
import com.fenralia.common.uuid.HfUuidStore;
import com.fenralia.common.event.HomeMessageEvent;
import com.fenralia.common.eventbus.EventMessage;
import com.fenralia.common.user.UserManager;
import com.fenralia.common.network.RequestCallback;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.fenralia.http.PaHttpException;
import com.fenralia.http.response.PaHttpResponse;
import com.fenralia.network.HttpError;
import com.fenralia.network.api.ApiResponse;
import com.fenralia.xszs.api.http.SystemMessageCategoryRequest;
import com.fenralia.xszs.api.http.SystemMessageCategoryResponse;
import com.fenralia.xszs.message.Activity.SystemMessageActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends LazyLoadFragment implements View.OnClickListener{

    /**
     * Holds the most recently created chat fragment; each call to initWechatFragment replaces it
     * with a new instance.
     */
    WechatCenterFragment wechatCenterFragment;
    FragmentTransaction transaction;
    /**
     * Captured in onCreate and used later for the request callback, row inflation and the Intent,
     * so those steps rely on onCreate having run first.
     */
    private Context context;
    private RelativeLayout wechatCircleLayout;
    private LinearLayout categoryContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup messageCenterView = (ViewGroup) inflater.inflate(R.layout.fragment_message_center, container, false);
        initViews(messageCenterView);
        return messageCenterView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_center_wechat_circle_layout:
                openWechatCircle();
                break;
            default:
                break;
        }
    }

    /**
     * The chat-panel branch here matches reloadMessageCenter; the categories are not loaded here
     * but in loadData.
     */
    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.title_pagelabel_tv);
        tvTitle.setText(R.string.message_center_label);

        wechatCircleLayout = view.findViewById(R.id.message_center_wechat_circle_layout);
        wechatCircleLayout.setOnClickListener(this);

        categoryContainer = view.findViewById(R.id.ll_system_msg_category);
        if (isWechatLoggedIn()) {
            initWechatFragment();
        } else {
            // When no chat id is stored yet, the panel appears only after the fetch succeeds,
            // because its success callback calls initWechatFragment.
            fetchUserChatId(UserManager.userId);
        }

    }

    /**
     * Both result paths of the callback go through handleCategoryResponse, so rows and the unread
     * event come out the same whichever one the callback class invokes.
     */
    private void loadCategories() {
        SystemMessageCategoryRequest request = new SystemMessageCategoryRequest();
        request.user_id = UserManager.userId;
        getRequest(request, SystemMessageCategoryResponse.class,
                new RequestCallback(context) {
                    @Override
                    public void onResult(ApiResponse response) {
                        handleCategoryResponse((SystemMessageCategoryResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleCategoryResponse((SystemMessageCategoryResponse) response);
                    }

                    public void handleCategoryResponse(SystemMessageCategoryResponse response) {
                        super.onResult(response);
                        // Rows are rendered before counting, and the count walks the same list
                        // with the same null cut-off so the total matches the rows shown.
                        List<SystemMessageCategoryResponse.DataBean.ListBean> categories = response.getDataX().getList();
                        renderCategories(categories);
                        if (categories != null) {
                            int unreadCount = 0;
                            for (SystemMessageCategoryResponse.DataBean.ListBean bean : categories) {
                                if (bean == null) break; // a null entry ends the list, as in renderCategories
                                // For example, unread values 2, 0 and 5 followed by a null entry
                                // give 7; an empty list still posts an event with 0, while a null
                                // list posts nothing.
                                unreadCount += bean.getUnread();
                            }
                            // This type differs from the "SYSTEM_MSG_REFRESH" type this fragment
                            // listens for, so posting the total does not trigger another load
                            // here.
                            HomeMessageEvent event = new HomeMessageEvent("HOME_SYSTEM_MSG_REFRESH");
                            event.unreadCount = unreadCount;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);

                    }
                });
    }

    private void renderCategories(List<SystemMessageCategoryResponse.DataBean.ListBean> categories) {
        // A null or empty result returns before removeAllViews, so rows from an earlier load stay
        // on screen.
        if (categories == null || categories.size() == 0) {
            return;
        }
        // Clearing first keeps each load from appending duplicate rows to the previous ones.
        categoryContainer.removeAllViews();
        for (final SystemMessageCategoryResponse.DataBean.ListBean category : categories
            ) {
            if (category == null) {
                break;
            }
            View itemView = createCategoryView(category);
            categoryContainer.addView(itemView);
        }
    }

    private View createCategoryView(final SystemMessageCategoryResponse.DataBean.ListBean category) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_system_category, null);
        RelativeLayout categoryRseRoot = itemView.findViewById(R.id.category_root);
        TextView tvCategoryTitle = itemView.findViewById(R.id.tv_category_name);
        TextView tvCategoryUnreadCount = itemView.findViewById(R.id.tv_category_unread_count);
        categoryRseRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category id is passed on as the message type, which selects the analytics
                // event in openSystemMessage.
                openSystemMessage(category.getId(), category.getName(), category.getUnread());
            }
        });
        tvCategoryTitle.setText(category.getName());
        // The badge shows only for positive counts: 3 shows "3", while 0 hides the view entirely
        // instead of showing "0".
        if (category.getUnread() > 0) {
            tvCategoryUnreadCount.setText(category.getUnread()+"");
            tvCategoryUnreadCount.setVisibility(View.VISIBLE);
        } else {
            tvCategoryUnreadCount.setVisibility(View.GONE);
        }
        return itemView;
    }

    void initWechatFragment() {
        FragmentActivity activity = getActivity();
        // Without an activity, for example after the fragment is detached when a fetch returns,
        // the panel is skipped and only a log line is written.
        if (activity == null || activity.getSupportFragmentManager() == null) {
            Log.e("MsgFragment", "initFragment() 获取 Activity 或者 SupportFragmentManager 为空");
            return;
        }
        // Logs in to IM with whatever chat id is stored at this moment; after fetchUserChatId that
        // is the id it just saved.
        IMApi.getInstance().login(IMSpUtil.getLoginUserChatId(), null);
        wechatCenterFragment = new WechatCenterFragment();
        transaction = activity.getSupportFragmentManager().beginTransaction();
        // Uses the activity's fragment manager, not a child manager, and replaces whatever is
        // already in the container.
        transaction.replace(R.id.message_center_wechat_container, wechatCenterFragment);
        // Committing with state loss allowed lets this run from an async callback after state is
        // saved, without throwing; the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 获取用户 WechatId
     * @param userId 用户 Id
     */
    private void fetchUserChatId(String userId) {
        HftImApi.getInstance().getUserChatIDNew(userId, new PaJsonResponseCallback<IMChatIDBean>() {
            @Override
            public void onSuccess(int statusCode, String responseString, IMChatIDBean responseBody, PaHttpResponse<IMChatIDBean> paHttpResponse) {

                // An empty name leaves the cached user name and the stored preference unchanged.
                if (!TextUtils.isEmpty(responseBody.getUser_name())) {
                    UserManager.userName = responseBody.getUser_name();
                    SharedPreferencesHelper.getInstance(getContext()).putString("user_name", responseBody.getUser_name());
                }
                // The id is saved before initWechatFragment so that its IM login and later
                // isWechatLoggedIn checks see it.
                IMSpUtil.saveLoginUserChatId(responseBody.getWechat_id());
                initWechatFragment();
            }

            @Override
            public void onFailure(int statusCode, String responseString, PaHttpException error) {

            }
        });
    }

    /**
     * 微信是否已登录
     */
    private boolean isWechatLoggedIn() {
        Log.d("TAG", "wechatId:   "+ IMSpUtil.getLoginUserChatId());
        // A null or empty stored chat id both count as not logged in.
        return !TextUtils.isEmpty(IMSpUtil.getLoginUserChatId());
    }


    /**
     * 打开微信朋友圈
     */
    private void openWechatCircle() {
        ARouter.getInstance().build("/view/wechatCircleList").greenChannel().navigation();
    }

    private void openSystemMessage(int type, String title, int unreadReadCount) {
        // Only types 2, 3 and 4 record an analytics event; any other type still opens the message
        // screen.
        switch (type) {
            case 2:
                HfUuidStore.onEventPa("MEMBER_CLICK_KHDT");
                break;
            case 3:
                HfUuidStore.onEventPa("MEMBER_CLICK_XSZS");
                break;
            case 4:
                HfUuidStore.onEventPa("MEMBER_CLICK_LPDT");
                break;
            default:
                break;
        }
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("unread_read_count", unreadReadCount);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(HomeMessageEvent homeMessageEvent) {
        // Only the "SYSTEM_MSG_REFRESH" type reloads the list; any other HomeMessageEvent type is
        // ignored.
        if (homeMessageEvent != null && homeMessageEvent.getType().equals("SYSTEM_MSG_REFRESH")) {
            loadCategories();
        }
    }

    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        // eventMessage.name must not be null, since equals is called on it. Before the view exists
        // nothing is reloaded: initViews and loadData set the tab up when it is made.
        if (eventMessage != null && eventMessage.name.equals("event_bus_message_reload_msg_center") && categoryContainer != null) {
            reloadMessageCenter();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadCategories();
    }

    /**
     * Repeats the chat-panel choice from initViews and also reloads the categories, so an already
     * shown panel is replaced by a new fragment.
     */
    private void reloadMessageCenter() {
        if (isWechatLoggedIn()) {
            initWechatFragment();
        } else {
            fetchUserChatId(UserManager.userId);
        }
        loadCategories();
    }

}
