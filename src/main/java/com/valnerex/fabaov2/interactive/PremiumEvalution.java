/*
 * Fetches evaluation questions and lists them through PremiumEvalutionAdapter. Tapping a row opens
 * PremiumEvalutionQuestion with the question id as "postId" and its 1-based row number as
 * "position". onCreate starts the request; the response callback replaces mPchomeQuestion and sets
 * an adapter over that same list. The click handler reads that list by position.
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

import com.cymevan.model.PchomeQuestion;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumEvalution extends Activity {
	private ListView listView;
	private Button back;
	/**
	 * Null until the first successful response builds one.
	 */
	private PremiumEvalutionAdapter adapter = null;
	
	private ArrayList<PchomeQuestion> mPchomeQuestion;
	private String message;
	
	private static final String PAGE_NAME = "EvaluationDataListPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution);
		back = (Button)findViewById(R.id.back);
		listView = (ListView)findViewById(R.id.listView1);
		
			
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				finish();
			}
		});
		
		// Empty before the response, so no row can be tapped until data arrives.
		mPchomeQuestion = new ArrayList<PchomeQuestion>();
		getData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {

				// No header is added, so position indexes mPchomeQuestion directly.
				PchomeQuestion pchomeQuestion = mPchomeQuestion.get(position);
				Bundle data = new Bundle();
				Intent intent = new Intent();
				data.putInt("postId", pchomeQuestion.id);
				// Sent 1-based so the next page gets the same number the adapter draws: the first
				// row sends 1.
				data.putInt("position",position+1);
				intent.putExtras(data);
				intent.setClass(PremiumEvalution.this, PremiumEvalutionQuestion.class);
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * 获取测评题目列表
	 */
	public void getData(){
		String url = "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.GetPremiumEvalutionQuesList);
		// Requests page 1 with page size 100; no further pages are requested.
		params.put("PageIndex", String.valueOf(1));
		params.put("PageSize", String.valueOf(100));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					// A response without "message" throws here and shows the error toast even when
					// data is present.
					message = jo.getString("message");
					JSONArray jsonArray = jo.getJSONArray("data");
					// getJSONArray throws instead of returning null, so a missing "data" key goes
					// to the catch.
					if (jsonArray != null) {
						mPchomeQuestion = new ArrayList<PchomeQuestion>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);							
							// Only id, question, options, tip, type and the two times are read;
							// all are required, and any missing one throws before the adapter is
							// set.
							PchomeQuestion pchomeQuestion = new PchomeQuestion();
							pchomeQuestion.id = jsonObject.getInt("id");
							pchomeQuestion.question = jsonObject.getString("question");
							pchomeQuestion.options = jsonObject.getString("options");						
							pchomeQuestion.tip = jsonObject.getString("tip");
							pchomeQuestion.type = jsonObject.getInt("type");
							pchomeQuestion.createtime = jsonObject.getString("createtime");
							pchomeQuestion.updatetime = jsonObject.getString("updatetime");
							mPchomeQuestion.add(pchomeQuestion);
						}
						
						// A new adapter over the newly built list each time a response succeeds.
						adapter = new PremiumEvalutionAdapter(PremiumEvalution.this,mPchomeQuestion);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(PremiumEvalution.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PremiumEvalution.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
				}
				
			}
			// Shows the failure content after the error text.
			public void onFailure(Throwable error, String content) {
				Toast.makeText(PremiumEvalution.this, "请求数据失败！"+content, Toast.LENGTH_LONG).show();
				super.onFailure(error, content);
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
		// Page tracking paired with onPageEnd in onPause under the same name.
		MobclickAgent.onPageStart(PAGE_NAME); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	
}
