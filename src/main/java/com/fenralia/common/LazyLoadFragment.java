/*
 * Fragment that calls loadData only once its view exists and it is visible to the user, whichever
 * of the two happens last.
 */
package com.fenralia.common;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class LazyLoadFragment extends BaseFragment {
    private boolean viewCreated;
    private boolean dataLoaded;

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hint can change before the view exists; then setUserVisibleHint skips loading and
        // onActivityCreated picks it up.
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            if (!dataLoaded) {
                loadData();
            }
        }
    }

    /**
     * Overrides must call super so dataLoaded is set; otherwise every later show reloads.
     */
    @CallSuper
    protected void loadData() {
        dataLoaded = true;
    }
}
