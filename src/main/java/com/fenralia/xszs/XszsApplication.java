/*
 * Sets up process-wide state once, before any screen is created: an activity stack fed by
 * lifecycle callbacks, the web asset root and API root in UrlConfig, the version, label and
 * install id in DeviceInfo, the statistics SDK with a listener that supplies the user id, and
 * finally the saved user info. DeviceInfo is filled before StatisProxy.init and
 * UserManager.loadUserInfo run, so whatever they run can read those fields.
 */
package com.fenralia.xszs;

import android.app.Application;
import android.content.pm.PackageManager;

import com.fenralia.common.user.UserManager;
import com.fenralia.common.util.ActivityStack;
import com.fenralia.common.util.UrlConfig;
import com.fenralia.haofang.statsdk.db.helper.StaticsListener;
import com.fenralia.haofang.statsdk.sp.SharedPreferencesHelper;
import com.fenralia.haofang.statsdk.statis.StatisProxy;
import com.projectzero.android.library.DeviceInfo;

import java.io.File;
import java.util.UUID;

public class XszsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so ActivityStack receives the lifecycle callbacks of every activity
        // the process creates.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // The unpacked page package (WelcomeActivity's hot update) lives here.
        UrlConfig.assetRoot = new File(getFilesDir(), "h5").getAbsolutePath();
        UrlConfig.setCustomRoot(getString(R.string.api_root));
        fillDeviceInfo();
        StatisProxy.init(this, new StaticsListener() {
            @Override
            public String getUserId() {
                // Read on every call rather than captured here, so the statistics always get the
                // current user id, including one set later by loadUserInfo.
                return UserManager.userId;
            }

            @Override
            public String getCityId() {
                // No city is reported; the listener always answers null.
                return null;
            }
        });
        UserManager.loadUserInfo(this);
    }

    private void fillDeviceInfo() {
        try {
            DeviceInfo.VersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves an empty version name rather than an unset field.
            DeviceInfo.VersionName = "";
        }
        DeviceInfo.AppLabelName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // One id per install, made at the first start.
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(this);
        String uniqueId = sp.getString("unique_id");
        if (uniqueId == null) {
            // Made only when nothing is stored under unique_id; saving it means later starts reuse
            // the same 36-character UUID string.
            uniqueId = UUID.randomUUID().toString();
            sp.putString("unique_id", uniqueId);
        }
        DeviceInfo.UniqueId = uniqueId;
    }
}
