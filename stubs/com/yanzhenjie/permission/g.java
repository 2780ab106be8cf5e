// Stand-in for the outside permission library (not served under this name): the rationale handed
// to h; c() asks Android for the permissions again.
package com.yanzhenjie.permission;

public interface g {

    void c();
}
