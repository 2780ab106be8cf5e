// Stand-in for the outside permission library (not served under this name): checks permissions,
// asks Android for the missing ones through a headless support fragment, shows the rationale (h)
// when the user refused before, reports to d; tells whether a refusal is final; the settings
// dialog opens the app's system settings page for a result.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {

    public static Request a(Activity activity) {
        return new Request((FragmentActivity) activity);
    }

    /** True when a denied permission may not be asked for again (the refusal is final). */
    public static boolean a(Context context, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog a(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class Request {
        private final FragmentActivity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private h rationale;
        private d callback;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public Request b(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request b(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request a(h rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request b(d callback) {
            this.callback = callback;
            return this;
        }

        /** Starts: all granted goes to d.a; a permission refused before goes to h first. */
        public void b() {
            final List<String> denied = new ArrayList<>();
            boolean refusedBefore = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            if (denied.isEmpty()) {
                callback.a(requestCode, Arrays.asList(permissions));
            } else if (refusedBefore && rationale != null) {
                rationale.a(requestCode, new g() {
                    @Override
                    public void c() {
                        ask(denied);
                    }
                });
            } else {
                ask(denied);
            }
        }

        private void ask(List<String> denied) {
            FragmentManager manager = activity.getSupportFragmentManager();
            PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(PermissionFragment.TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                manager.beginTransaction().add(fragment, PermissionFragment.TAG).commitNowAllowingStateLoss();
            }
            fragment.request = this;
            fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
        }

        void onResult(String[] asked, int[] results) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (denied.isEmpty()) {
                callback.a(requestCode, Arrays.asList(permissions));
            } else {
                callback.b(requestCode, denied);
            }
        }
    }

    /** Headless fragment that receives Android's answer to the permission request. */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "com.yanzhenjie.permission";
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (request != null) {
                request.onResult(permissions, grantResults);
            }
        }
    }

    public static class SettingDialog {
        private final Activity activity;
        private final int requestCode;
        private final com.yanzhenjie.alertdialog.a.Builder builder;
        private String positiveText = "OK";

        SettingDialog(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
            builder = com.yanzhenjie.alertdialog.a.a(activity);
        }

        public SettingDialog a(String title) {
            builder.a(title);
            return this;
        }

        public SettingDialog b(String message) {
            builder.b(message);
            return this;
        }

        public SettingDialog c(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /** Shows the dialog; its button opens the app's settings page for a result. */
        public void a() {
            builder.a(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                }
            }).b();
        }
    }
}
