// Stand-in for the outside permission library (not served under this name): the listener that
// receives the granted (a) or the denied (b) permissions.
package com.yanzhenjie.permission;

import android.support.annotation.NonNull;

import java.util.List;

public interface d {

    void a(int requestCode, @NonNull List<String> grantPermissions);

    void b(int requestCode, @NonNull List<String> deniedPermissions);
}
