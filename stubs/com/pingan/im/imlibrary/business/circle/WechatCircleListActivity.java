// Stand-in for the IM library's wechat circle list screen, which is not served: a plain screen
// that the router stand-in opens for "/view/wechatCircleList".
package com.pingan.im.imlibrary.business.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WechatCircleListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("朋友圈");
        setContentView(view);
    }
}
