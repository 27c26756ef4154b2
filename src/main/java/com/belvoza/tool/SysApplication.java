/*
 * Lazily created singleton that holds every activity registered through addActivity, so exit() can
 * finish them all at once.
 */
package com.belvoza.tool;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭所有Activity
	public void exit() {
		// finish only schedules each activity's teardown; the list is then cleared so the finished
		// activities are no longer referenced here and later registrations start from an empty
		// list.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
