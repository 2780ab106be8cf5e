package com.fenralia.xszs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenralia.common.BaseActivity;
import com.fenralia.common.bean.UserInfoBean;
import com.fenralia.common.network.ActivityHttpCallback;
import com.fenralia.common.user.UserManager;
import com.fenralia.network.api.ApiResponse;
import com.fenralia.xszs.api.http.LoginRequest;
import com.fenralia.xszs.api.http.LoginResponse;
import com.pingan.im.imlibrary.util.IMSpUtil;

/**
 * Login with user name and password; the server checks them. On success the user is kept and the
 * main screen opens; a refusal shows the server's message (ActivityHttpCallback).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEt = findViewById(R.id.login_user_name);
        passwordEt = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String userName = userNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        // An empty field is refused here and nothing is sent.
        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.login_empty_user_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_empty_password));
            return;
        }
        LoginRequest request = new LoginRequest();
        request.um = userName;
        request.password = password;
        postRequest(request, LoginResponse.class, new ActivityHttpCallback(this) {
            @Override
            public void onSuccessResponse(ApiResponse response) {
                LoginResponse.DataModel data = ((LoginResponse) response).dataX;
                UserInfoBean user = new UserInfoBean();
                user.id = String.valueOf(data.iUserID);
                user.name = data.sUm;
                user.token = data.sToken;
                UserManager.saveUserInfo(LoginActivity.this, user);
                // The chat id belongs to the previous user; the message center fetches this one's.
                IMSpUtil.saveLoginUserChatId(null);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
