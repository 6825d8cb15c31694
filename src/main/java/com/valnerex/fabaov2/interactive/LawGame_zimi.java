/*
 * Lists game questions of one type and opens LawGameQuestion for the tapped one, passing its id as
 * "postId". The type comes from the "zimiorduanan" extra, which must be 0 or 1. onCreate sends the
 * request; the response callback replaces mGameQuestion and sets a new LawGameAdapter over that
 * same list. The click handler reads mGameQuestion by position, which matches the adapter's rows
 * because this list has no header.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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

/**
 * 游戏答题
 */
public class LawGame_zimi extends Activity{
	private Button back;
	private ListView listView;
	/**
	 * Package-private; a new adapter is created for each successful response.
	 */
	LawGameAdapter adapter;
	
	private String message;
	/**
	 * Starts empty in onCreate, so the list holds nothing to tap before the response arrives.
	 */
	private ArrayList<GameQuestion> mGameQuestion;
	private int zimi_duanan;
	
	private static final String PAGE_NAME = "GameDataListPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution);
		back = (Button)findViewById(R.id.back);
		listView = (ListView)findViewById(R.id.listView1);
		listView.setVerticalScrollBarEnabled(false);
		
		// A missing key reads as 0, which selects type 0.
		zimi_duanan = getIntent().getExtras().getInt("zimiorduanan");
		
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				finish();
			}
		});
		mGameQuestion = new ArrayList<GameQuestion>();
		// Only starts an asynchronous request; the rows appear in its callback.
		requestGetLawGameQuestList(zimi_duanan);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to mGameQuestion, the same list the adapter draws
				// from.
				GameQuestion gamequest = mGameQuestion.get(position);
				Bundle data = new Bundle();
				Intent intent = new Intent();
				data.putInt("postId", gamequest.id);
				intent.putExtras(data);
				intent.setClass(LawGame_zimi.this, LawGameQuestion.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Only 0 and 1 send a request; any other value leaves the list empty with no toast.
	 */
	public void requestGetLawGameQuestList(int zimi_duanan){
		if (zimi_duanan == 0) {
			getLawQuestList(0);
		}else if (zimi_duanan == 1) {
			getLawQuestList(1);
		}
	}
	
	/**
	 * 根据类型获取游戏题目列表
	 */
	private void getLawQuestList(int type){
		String url = "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.GetLawGameQuestListByType);
		params.put("Type", String.valueOf(type));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					// getString throws when "message" is absent, so such a response reaches the
					// catch and shows the error toast even if data is present.
					message = jo.getString("message");
					JSONArray jsonArray = jo.getJSONArray("data");
					// getJSONArray throws rather than returning null, so a missing "data" key also
					// lands in the catch.
					if (jsonArray != null) {
						mGameQuestion = new ArrayList<GameQuestion>();
						// Every field is required; one missing or mistyped field in any entry
						// throws, and the adapter is not replaced.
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
							mGameQuestion.add(gameQuest);
						}
						
						// The adapter gets the same list reference the click handler reads,
						// keeping rows and lookups in step.
						adapter = new LawGameAdapter(LawGame_zimi.this,mGameQuestion);
						listView.setAdapter(adapter);
						
					} else {
						Toast.makeText(LawGame_zimi.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawGame_zimi.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
				}
				
			}
			// Shows the failure content after the error text.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(LawGame_zimi.this, "请求数据失败！"+content, Toast.LENGTH_LONG).show();
				}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
		//////***********友盟统计信息注入***************
		@Override
		protected void onResume() {
			super.onResume();
			// Page tracking paired with onPageEnd in onPause under the same PAGE_NAME.
			MobclickAgent.onPageStart(PAGE_NAME); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
		}

		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(PAGE_NAME);
			MobclickAgent.onPause(this);
		}

	
}
