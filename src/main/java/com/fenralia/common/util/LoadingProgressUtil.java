/*
 * Shows a full-screen loading view by adding an inflated layout on top of an activity's content,
 * and removes it again from its parent on dismiss. The activity is held weakly, so both calls log
 * and return once it has been collected.
 */
package com.fenralia.common.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.fenralia.common.R;

import java.lang.ref.WeakReference;

/**
 * 加载动画util
 */
public class LoadingProgressUtil {

    private View progressView;
    private WeakReference<Activity> activityRef;

    public LoadingProgressUtil(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void show() {
        showWithListener(null);
    }

    public void showWithListener(View.OnClickListener listener) {
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("DialogUtil", "showLoadingProgress(), WeakReference can not get activity. activity is null");
            return;
        }
        // Any view with this id in the activity counts as a shown overlay, so a repeated show adds
        // nothing.
        if (activity.findViewById(R.id.loading_view_progress_bar) != null) {
            Log.i("DialogUtil", "LoadingViewProgressBar is showing.Cant show it again!");
            return;
        }


        // Inflated without a parent; the layout params below size it when it is added.
        progressView = LayoutInflater.from(activity).inflate(R.layout.view_progress, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Setting even an empty listener makes the view clickable, so taps on the overlay do not
        // reach the views beneath.
        if (listener == null)
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        progressView.setOnClickListener(listener);

        activity.addContentView(progressView, params);
    }

    public void dismiss() {
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("DialogUtil", "showLoadingProgress(), WeakReference can not get activity. activity is null");
            return;
        }
        // progressView holds the last inflated overlay; calling dismiss before any show, or twice,
        // logs and returns.
        if (progressView == null) {
            Log.e("DialogUtil", "showLoadingProgress(), mView == null");
            return;
        }
        ViewParent viewGroup = progressView.getParent();
        if (viewGroup == null) {
            Log.e("DialogUtil", "showLoadingProgress(), mView.getParent() == null");
            return;
        }
        ((ViewGroup) viewGroup).removeView(progressView);
    }

}
