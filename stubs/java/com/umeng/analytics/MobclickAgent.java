/*
 * Every method has an empty body, unlike the analytics SDK's MobclickAgent, which tracks pages and
 * sessions and reports them.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which can't be had here. It records nothing and sends nothing;
 * it only lets the app's page and session calls run.
 */
public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
