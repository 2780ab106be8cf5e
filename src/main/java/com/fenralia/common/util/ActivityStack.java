/*
 * Tracks live activities as a stack in creation order: as lifecycle callbacks, a single shared
 * instance pushes each activity when it is created and drops it when it is destroyed. The last
 * list element is the top, which getTop reads and finishTop closes, and finishAll closes every
 * tracked activity.
 */
package com.fenralia.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
	private static ActivityStack instance = null;
	/**
	 * Static, so every caller shares one list; the newest activity is last.
	 */
	private static List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
	private ActivityStack() {
	}
	/**获取实例*/
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		push(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

		if (activities == null && activities.isEmpty())
			return;
		if (activities.contains(activity)) {
			remove(activity);
		}
	}
	/**入栈*/
	public void push(Activity activity) {
		activities.add(activity);
	}
	/**出栈*/
    public void remove(Activity activity) {
		activities.remove(activity);
	}

    public int size() {
        return activities.size();
    }


	/**获取栈顶Activity*/
    public Activity getTop() {
		if (activities == null || activities.isEmpty())
			return null;
		// The last element is the most recently created activity still tracked; an empty stack
		// gives null.
		return activities.get(activities.size() - 1);
	}
	/**关闭栈顶Activity*/
    public void finishTop() {
		if (activities == null || activities.isEmpty())
			return;
		Activity lastActivity = activities.get(activities.size() - 1);
		finish(lastActivity);
	}
	/**关闭指定的Activity*/
    public void finish(Activity activity) {
		if (activities == null || activities.isEmpty())
			return;
		if (null != activity) {
			// Removed before finish so the stack drops it at once; its later destroy callback then
			// finds it absent and skips it.
			activities.remove(activity);
			activity.finish();
		}
	}
	/**关闭全部Activity*/
	public void finishAll() {
		if (null == activities)
			return;
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after finishing each one, so their destroy callbacks have nothing left to
		// remove.
		activities.clear();
	}

    /**
     * 关闭全部Activity，不抛出异常
     */
    public void finishAllQuietly() {
        // Any exception is printed instead of thrown.
        try {
            finishAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
