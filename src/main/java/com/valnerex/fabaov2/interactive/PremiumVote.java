/*
 * Lists vote questions fetched from the server and shows them through PremiumVoteAdapter. Tapping
 * a row opens PremiumVoteQuestion with that question's id and its 1-based row number.
 * mVoteQuestion is shared by the loader and the click listener: the load callback replaces it, and
 * clicks read whatever list it currently holds.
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

import com.cymevan.model.VoteQuestion;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumVote extends Activity{
	private static final String PAGE_NAME = "VoteDataListPage";
	private ListView listView;
	private Button back;
	private String message;
	private ArrayList<VoteQuestion> mVoteQuestion;
	/**
	 * Stays null until the first successful load creates it around the parsed list.
	 */
	PremiumVoteAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution);
		back=(Button)findViewById(R.id.back);
		listView=(ListView)findViewById(R.id.listView1);
		listView.setVerticalScrollBarEnabled(false);
		back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// This is an empty placeholder until the server reply replaces it. No adapter is set
		// before then, so no rows can be tapped.
		mVoteQuestion = new ArrayList<VoteQuestion>();
		getVoteList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header view is added to this list, so the row position indexes mVoteQuestion
				// directly.
				VoteQuestion voteQuestion = mVoteQuestion.get(position);
				Bundle data = new Bundle();
			       Intent intent = new  Intent();		
				data.putInt("postId", voteQuestion.id);
				// Converts to 1-based numbering, so the first row (0) passes 1, matching the
				// number the adapter shows.
				data.putInt("position", position+1);
				intent.putExtras(data);
				intent.setClass(PremiumVote.this, PremiumVoteQuestion.class);
				startActivity(intent);
			}
		});
}
	private void getVoteList(){
		String  url="http://203.0.113.10:8080/cymevan/android/androidApi?"; 
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.GetPremiumVoteQuesList);
		// Only page 1 with up to 100 items is requested, so questions beyond the first 100 are
		// never listed.
		params.put("PageIndex", String.valueOf(1));
		params.put("PageSize", String.valueOf(100));
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject jo) {
				try {
					// A missing "message" or "data" key throws JSONException, which leads to the
					// error toast below.
					message = jo.getString("message");
					JSONArray jsonArray = jo.getJSONArray("data");
					// An empty array still builds an empty adapter, without an error toast.
					if(jsonArray!=null){
						// A new list is assigned to the field, and the click listener reads that
						// field, so taps index the same list the adapter shows.
						mVoteQuestion = new ArrayList<VoteQuestion>();
						for(int i = 0; i< jsonArray.length() ; i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							VoteQuestion voteQuestion = new VoteQuestion();
							voteQuestion.id = jsonObject.getInt("id");
							voteQuestion.question = jsonObject.getString("question");
							voteQuestion.options = jsonObject.getString("options");
							voteQuestion.tip = jsonObject.getString("tip");
							voteQuestion.title = jsonObject.getString("title");
							voteQuestion.createtime = jsonObject.getString("createtime");
							voteQuestion.updatetime = jsonObject.getString("updatetime");
							mVoteQuestion.add(voteQuestion);
						}	
						// The adapter keeps this same list reference rather than a separate
						// collection.
						adapter = new PremiumVoteAdapter(PremiumVote.this, mVoteQuestion);
						listView.setAdapter(adapter);
					}else{
						Toast.makeText(PremiumVote.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PremiumVote.this, "网络或服务器异常！", Toast.LENGTH_LONG).show();
						}
				}
				// The failure text from the HTTP library is appended to the toast message.
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					Toast.makeText(PremiumVote.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
				}

				public void onFinish() {
					super.onFinish();
				}
			
			});
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}
}
