/*
 * Shows one game question, chosen by the "postId" extra, and lists its answer options. onCreate
 * starts the fetch; its callback puts the question text in a header view, sets the header, and
 * sets an ArrayAdapter over the options. It also stores tip and correct. A tap compares the tapped
 * option's first character with the first character of correct. It posts 0 on a match or 1
 * otherwise, then opens LawGameResult with the tip and correct answer and closes this page.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevan.model.GameQuestion;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawGameQuestion extends Activity{
	private Button back;
	private TextView headText;
	private LinearLayout linearLayout;
	private ListView listView;
	/**
	 * Refilled by the fetch callback; only its first entry is ever displayed.
	 */
	private ArrayList<GameQuestion> gameQuestions;
	
	/**
	 * First character of the most recently tapped option.
	 */
	private String sub;
	/**
	 * Correct answer of the first fetched question; null until the fetch succeeds.
	 */
	private String correct;
	private int postId;
	/**
	 * Message from the answer response, or null when the key is missing or JSON null.
	 */
	private String message;
	
	/**
	 * Starts empty so the result page gets "" rather than null if no tip was loaded.
	 */
	private String tip = "";

	private static final String PAGE_NAME = "GameDataDetailPage";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution_info);
		back = (Button)findViewById(R.id.back);
		listView = (ListView)findViewById(R.id.listView1);
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				finish();
			}
		});
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The header is inflated now but added to the list only after data arrives.
		linearLayout = (LinearLayout)mInflater.inflate(R.layout.premium_evalution_headview, null);
		headText = (TextView)linearLayout.findViewById(R.id.headview);
		
		gameQuestions = new ArrayList<GameQuestion>();
		// The intent must carry extras; a missing "postId" key reads as 0.
		postId = getIntent().getExtras().getInt("postId");
	    // Only starts an asynchronous request; the list stays empty until its callback fills it.
	    getQuesId(postId);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition goes through the header-wrapping adapter, so position already
				// counts the header row. The header was added as not selectable, so only option
				// strings reach this cast.
				String option = (String) listView.getItemAtPosition(position);
				sub = option.substring(0, 1);
				// Only first characters are compared: a tapped option "B.xyz" against correct "B"
				// gives "B" equals "B", so 0 is posted.
				String sub2 = correct.substring(0, 1);
				//判断字符串是否相等
				if(sub.equals(sub2)){
					// 0 means the tapped option matched; 1 means it did not.
					setAnswer(postId,0);
				}else{
					setAnswer(postId,1);
				}
				
				// setAnswer only queues its request, so the result page opens without waiting for
				// the server's reply.
				Bundle data = new Bundle();
				Intent intent = new Intent();
				data.putString("TIP", tip);
				data.putString("correct", correct);
				intent.putExtras(data);
				intent.setClass(LawGameQuestion.this, LawGameResult.class);
				startActivity(intent);
				finish();
				
			}
		});
	}

	/**
	 * 根据 id 请求相应的数据
	 * @param postId
	 */
	private void getQuesId(int postId){
		String url = "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		// Asks the server for the questions under this post id.
		params.put("Method", HttpUtil.GetLawGameQuesListById);
		params.put("PostID", String.valueOf(postId));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					JSONArray jsonArray = jo.getJSONArray("data");
					// A missing or non-array "data" throws JSONException, and the catch tells it
					// like an empty one.
					if (jsonArray != null && jsonArray.length() > 0) {
						// A fresh list replaces the old one, so a repeated response does not
						// append duplicates.
						gameQuestions = new ArrayList<GameQuestion>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							GameQuestion gameQuest = new GameQuestion();
							gameQuest.id = jsonObject.getInt("id");
							gameQuest.image = jsonObject.getString("image");
							gameQuest.title = jsonObject.getString("title");
							gameQuest.question = jsonObject.getString("question");
							gameQuest.options = jsonObject.getString("options");
							gameQuest.tip = jsonObject.getString("tip");
							gameQuest.correct = jsonObject.getString("correct");
							gameQuest.type = jsonObject.getInt("type");
							gameQuest.createtime = jsonObject.getString("createtime");
							gameQuest.updatetime = jsonObject.getString("updatetime");
							gameQuestions.add(gameQuest);
						}
						// Only the first question in the response is shown; any others are parsed
						// but not used.
						headText.setText(gameQuestions.get(0).question);
						// Added before setAdapter because older Android versions reject
						// addHeaderView once an adapter is set.
						listView.addHeaderView(linearLayout, null, false);
						// Options arrive as one string split on "&", with all whitespace removed
						// first: "A. yes & B. no" becomes "A.yes" and "B.no". Spaces inside an
						// option's text are lost too.
						String[] option = gameQuestions.get(0).options.trim().replaceAll("\\s", "").split("&");
						// tip and correct are read later by the click handler and passed on to
						// LawGameResult.
						tip = gameQuestions.get(0).tip;
						correct = gameQuestions.get(0).correct;
						
						// ArrayAdapter over Strings, so getItemAtPosition in the click handler
						// returns the option text.
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(LawGameQuestion.this,R.layout.premium_evalution_options,R.id.options,option);
						listView.setAdapter(arrayAdapter);		
					} else {
						Toast.makeText(LawGameQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawGameQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
				}
				
			}
			// Shows the failure content after the error text in a long toast.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(LawGameQuestion.this, "请求数据失败！"+content, Toast.LENGTH_LONG).show();
				}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 选择答案后将答案的状态提交到服务器中
	 * @param postId
	 * @param answer
	 */
	private void setAnswer(int postId,int answer){
		String url = "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.SetLawGameAnswer);
		params.put("PostID", String.valueOf(postId));
		params.put("GameAnswer", String.valueOf(answer));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					// isNull is true for a missing key as well as a JSON null, so both show the
					// error toast.
					message = jo.isNull("message") ? null : jo.getString("message");
					if (message == null) {
						Toast.makeText(LawGameQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Parse errors here are only logged; no toast is shown.
					e.printStackTrace();
				}
			}
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(LawGameQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
				}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd under the same PAGE_NAME in onPause.
		MobclickAgent.onPageStart(PAGE_NAME); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	
}
