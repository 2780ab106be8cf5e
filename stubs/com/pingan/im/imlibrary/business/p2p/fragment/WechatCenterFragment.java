// Stand-in for the IM library's chat center, which is not served: it only shows the chat id that
// IMApi logged in with.
package com.pingan.im.imlibrary.business.p2p.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.im.imlibrary.base.IMApi;

public class WechatCenterFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setPadding(32, 32, 32, 32);
        view.setText("聊天已登录：" + IMApi.getInstance().getLoginChatId());
        return view;
    }
}
