/*
 * Sends debug and error messages to the Android log under one fixed tag, optionally prefixed as
 * "Class.method :", and every method checks the isDebug flag before logging.
 */
package com.valnerex.fabaov2.log;

import android.util.Log;

public class SystemLog {
	
	private static final String LOG_TAG = "fabaov2";
	/**
	 * When this is false, every method returns without writing anything.
	 */
	private static final boolean isDebug = true;
	
	public static void debug(String info){
		if(isDebug){
			Log.d(LOG_TAG, info);
		}
	}
	
	public static void debug(String className, String functionName, String info){
		if(isDebug){
			Log.d(LOG_TAG, className + "." + functionName + " :" + info);
		}
	}
	
	public static void error(String className, String functionName, String info){
		if(isDebug){
			Log.e(LOG_TAG, className + "." + functionName + " :" + info);
		}
	}
	
	public static void error(String info){
		if(isDebug){
			Log.e(LOG_TAG, info);
		}
	}
}
