/*
 * The activity owns one list, messages, which the adapter reads by position. loadPage replaces it
 * for offset 0 and appends to it otherwise, then tells SwipeRefreshRecyclerView whether another
 * page may follow and which of the empty and error views to show. The first start, pull to refresh
 * and a tap on the empty or error view all ask for offset 0, while load-more asks from the count
 * already held. markRead is sent alongside the first load and does not wait for it.
 */
package com.fenralia.xszs.message.Activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.common.BaseActivity;
import com.fenralia.common.event.HomeMessageEvent;
import com.fenralia.common.network.AppServerResponse;
import com.fenralia.common.user.UserManager;
import com.fenralia.network.HttpCallback;
import com.fenralia.network.HttpError;
import com.fenralia.xszs.R;
import com.fenralia.xszs.api.http.ReadMsgRequest;
import com.fenralia.xszs.api.http.SystemListRequest;
import com.fenralia.xszs.api.http.SystemListResponse;
import com.pingan.im.imlibrary.widget.SwipeRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one system message category (extra "type"), a page of SystemListRequest at a
 * time: pull to refresh, load more at the end, "no more" footer after a short page, empty view and
 * network error view. Opened with unread messages, it marks the category read on the server and
 * then asks the message center to reload (SYSTEM_MSG_REFRESH).
 */
public class SystemMessageActivity extends BaseActivity implements SwipeRefreshRecyclerView.SwipeRefreshListener {
    /**
     * Shared by loadPage, which fills it, and MessageAdapter, which reads it; its size is also the
     * next load-more offset.
     */
    private final List<SystemListResponse.MessageBean> messages = new ArrayList<>();
    private SwipeRefreshRecyclerView listView;
    /**
     * The category id, sent as category_id by both the list and the mark-read request.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // A missing extra gives category 0.
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.system_message_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.system_message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.system_message_list);
        listView.setAdapter(new MessageAdapter());
        listView.setSwipeRefreshListener(this);
        // Tapping the empty or the network error view tries again.
        listView.setOnEmptyClickListener(new SwipeRefreshRecyclerView.OnEmptyClickListener() {
            @Override
            public void onEmptyClicked() {
                onRefresh();
            }
        });
        loadPage(0);
        // Only a category opened with unread messages is marked read, so opening one with no
        // unread messages sends no read request.
        if (getIntent().getIntExtra("unread_read_count", 0) > 0) {
            markRead();
        }
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // Continues from what is held: with 20 messages loaded, the next request starts at offset
        // 20.
        loadPage(messages.size());
    }

    /**
     * The final offset is captured by the callback, which uses it to choose between replacing and
     * appending.
     */
    private void loadPage(final int offset) {
        final SystemListRequest request = new SystemListRequest();
        request.user_id = UserManager.userId;
        request.category_id = type;
        request.offset = offset;
        getRequest(request, SystemListResponse.class, new HttpCallback<SystemListResponse>() {
            @Override
            public void onSuccess(SystemListResponse response) {
                // A reply without data or without a list counts as an empty page, which also stops
                // load-more below.
                List<SystemListResponse.MessageBean> page = response.dataX == null ? null : response.dataX.list;
                // The list is cleared only when the reply arrives, so during a refresh, and after
                // a failed one, the old messages stay on screen.
                if (offset == 0) {
                    messages.clear();
                }
                if (page != null) {
                    messages.addAll(page);
                }
                // A page shorter than asked for is the last one: load-more stops, the footer shows.
                listView.setIsLoadMore(page != null && page.size() >= request.page_size);
                listView.onCompleted();
                listView.showNetWorkErr(false);
                // The error view is hidden before this, and the empty view shows only when nothing
                // is held after the reply.
                listView.showEmptyView(messages.isEmpty());
            }

            @Override
            public void onStatusError(SystemListResponse response) {
                // A status error keeps the list and the load-more state as they were and shows the
                // server's message.
                listView.onCompleted();
                showToast(response.msg);
            }

            @Override
            public void onFail(HttpError error) {
                listView.onCompleted();
                // With messages already shown, a failed request only stops the spinner; the error
                // view replaces the list only when it is empty.
                if (messages.isEmpty()) {
                    listView.showNetWorkErr(true);
                }
            }
        });
    }

    private void markRead() {
        ReadMsgRequest request = new ReadMsgRequest();
        request.user_id = UserManager.userId;
        request.category_id = type;
        postRequest(request, AppServerResponse.class, new HttpCallback<AppServerResponse>() {
            @Override
            public void onSuccess(AppServerResponse response) {
                // The message center is asked to reload only after the server has accepted the
                // read request.
                EventBus.getDefault().post(new HomeMessageEvent("SYSTEM_MSG_REFRESH"));
            }
        });
    }

    /**
     * Draws each message's title, content and time from messages at the same position.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            SystemListResponse.MessageBean message = messages.get(position);
            holder.title.setText(message.title);
            holder.content.setText(message.content);
            holder.time.setText(message.create_time);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.system_message_item_title);
            content = itemView.findViewById(R.id.system_message_item_content);
            time = itemView.findViewById(R.id.system_message_item_time);
        }
    }
}
