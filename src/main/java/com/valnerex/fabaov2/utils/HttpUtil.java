/*
 * Wraps one shared asynchronous HTTP client behind static get and post helpers, and holds the
 * server base URLs and action-name strings used to build requests. The static initializer
 * configures the client once, before any helper can run, so every request shares the same timeout
 * and proxy routing. No helper returns a result; each response is delivered later to the handler
 * the caller passes in.
 */
package com.valnerex.fabaov2.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.ProxySelector;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class HttpUtil {
	
	public static final String HOST = "http://203.0.113.10:8080/app/";
	/**
	 * Built once when the class loads; it ends in '?', so text appended directly to it becomes the
	 * query string.
	 */
	public static final String HOST_ADDRESS = HOST + "android/androidApi?";
	
	
	public static final String HOST_APPLAWYER_URL = "http://law.video-portal.example/portal/appLawyer/";
	public static final String HOST_BASE_URL = "http://law.video-portal.example/portal";
	/**
	 * A single static instance shared by every helper, so its settings apply to all requests for
	 * the life of the process.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		// 30 * 1000 gives 30000, since setTimeout takes milliseconds; the cast below assumes the
		// underlying client is a DefaultHttpClient, and the class would fail to initialise
		// otherwise.
		client.setTimeout(30 * 1000);
		// Honours the http.proxyHost/http.proxyPort setting, as HttpURLConnection does.
		((DefaultHttpClient) client.getHttpClient()).setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getHttpClient().getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
	}
	
	public static void get(String url, AsyncHttpResponseHandler res) {
		client.get(url, res);
	}
	
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler res) {
		client.get(url, params, res);
	}
	
	/**
	 * When the handler's static type is JsonHttpResponseHandler, Java picks this more specific
	 * overload at compile time; it behaves the same as the general one.
	 */
	public static void get(String url, RequestParams params, JsonHttpResponseHandler res) {
		client.get(url, params, res);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler res) {
		client.post(url, params, res);
	}

	/**
	 * The same overload choice applies here, and this version also prints the URL with the params
	 * appended as a query string to standard output before sending.
	 */
	public static void post(String url, RequestParams params, JsonHttpResponseHandler res) {
		System.out.println(AsyncHttpClient.getUrlWithQueryString(url,params));
		client.post(url, params, res);
	}
	public static void get(String url,BinaryHttpResponseHandler res) {
		client.get(url, res);
	}
	
	/**
	 * Returns the shared instance itself, so any setting a caller changes affects every later
	 * request made through these helpers.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
	
	/**
	 * Action names without final, so any code can reassign them at runtime.
	 */
	public static String GetHorizonVideoList = "GetHorizonVideoList";
	public static String GetLibraryBookList = "GetLibraryBookList";
	public static String GetLibraryBook = "GetBook";
	public static String SetLawShortMessageSubscription = "SetLawShortMessageSubscription";
	public static String SetMailBoxSubscription = "SetMailBoxSubscription";
	public static String GetConsult = "GetConsult";
	public static String GetLawGameQuesListById ="GetLawGameQuesListById";
	public static String GetLawGameQuestListByType = "GetLawGameQuestListByType";
	public static String SetLawGameAnswer = "SetLawGameAnswer";
	public static String GetPremiumEvalutionQuesById = "GetPremiumEvalutionQuesById";
	public static String GetPremiumEvalutionQuesList = "GetPremiumEvalutionQuesList";
	public static String SetPremiumEvalutionAnswer = "SetPremiumEvalutionAnswer";
	public static String GetPremiumVoteQuesById = "GetPremiumVoteQuesById";
	public static String GetPremiumVoteQuesList = "GetPremiumVoteQuesList";
	public static String SetPremiumVoteAnswer = "SetPremiumVoteAnswer";
	public static String SetUserInfo = "SetUserInfo";
	public static String GetRecommend = "GetRecommend";
	public static String GetAboutus = "GetAboutus";
	public static String GetNearUpdate = "GetHorizonVideoByUpdate";
	public static String GetCymevan365 = "GetCymevan365";
	public static String GetLawyerList = "getLaywerList";
	public static String GetListen = "GetListen";
	public static String GetRandomAudio = "GetRandomAudio";
	public static String GetLawyerDetail = "getLaywerDetail";
	

}
