// Stand-in for the outside permission library (not served under this name): called instead of
// asking when the user refused the permissions before.
package com.yanzhenjie.permission;

public interface h {

    void a(int requestCode, g rationale);
}
