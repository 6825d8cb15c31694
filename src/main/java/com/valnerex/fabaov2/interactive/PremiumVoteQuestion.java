/*
 * Shows one premium vote question and lets the user vote on it. onCreate reads postId and position
 * from the extras and calls getQuestById, which posts to the API and fills the list with the first
 * question's options under a header holding its text. Tapping an option calls submitAnswer with
 * that option's first character and toasts the server's message. Both requests run asynchronously
 * through HttpUtil, and their handlers update the views when each reply arrives.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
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

/**
 * One vote question, chosen by postId, with its options. Choosing an option sends the vote and
 * shows the server's reply.
 */
public class PremiumVoteQuestion extends Activity{
	private static final String PAGE_NAME = "VoteDataDetailPage";
	private Button back;
	private ListView listView;
	private String message;
	private ArrayList<VoteQuestion> voteQuestions;
	private int postId;
	private TextView headText;
	/**
	 * The number shown before the question text in the header, taken from the position extra.
	 */
	private int position = 0;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution_info);
		listView = (ListView)findViewById(R.id.listView1);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Inflated without a parent so that it can be added as the list header once the question
		// arrives.
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.premium_evalution_headview, null);
		headText = (TextView)linearLayout.findViewById(R.id.headview);
		// The screen must be started with both the postId and position extras; getExtras is used
		// without a null check.
		Bundle data = getIntent().getExtras();
		postId = data.getInt("postId");
		position = data.getInt("position");
		getQuestById(postId);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies list position 0 and was added as not selectable, so
				// getItemAtPosition maps the tapped row to the right option string.
				String option = (String) listView.getItemAtPosition(position);
				// Only the leading character is sent as the answer: an option "A.Yes" sends "A".
				// Options are therefore expected to begin with their letter.
				submitAnswer(postId, option.substring(0, 1));
			}
		});
	}

	public void submitAnswer(int postId,String answer){
		String url= "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.SetPremiumVoteAnswer);
		params.put("Answer", answer);
		params.put("PostID", String.valueOf(postId));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject jo) {
				try {
					message = jo.getString("message");
					Toast.makeText(PremiumVoteQuestion.this, message, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(PremiumVoteQuestion.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void getQuestById(int postId){
		String url= "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.GetPremiumVoteQuesById);
		params.put("PostID", String.valueOf(postId));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			public void onSuccess(JSONObject jo) {
				try {
					message = jo.getString("message");
					JSONArray jsonArray = jo.getJSONArray("data");
					// An empty data array is treated as a network or server failure, and the list
					// stays empty.
					if (jsonArray.length() == 0) {
						Toast.makeText(PremiumVoteQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
						return;
					}
					voteQuestions = new ArrayList<VoteQuestion>();
					for(int i = 0; i< jsonArray.length() ; i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						VoteQuestion voteQuestion = new VoteQuestion();
						voteQuestion.id = jsonObject.getInt("id");
						voteQuestion.question = jsonObject.getString("question");
						voteQuestion.options = jsonObject.getString("options");
						voteQuestion.tip = jsonObject.getString("tip");
						voteQuestion.title = jsonObject.getString("title");
						voteQuestions.add(voteQuestion);
					}
					// Only the first question in data is shown, even if the reply holds several.
					headText.setText(position+". "+voteQuestions.get(0).question);
					// The header is added before setAdapter; on older platforms, adding a header
					// after setAdapter throws.
					listView.addHeaderView(linearLayout,null,false);
					// Options arrive as one string separated by &, and all whitespace is removed
					// before splitting: "A. Yes & B. No" becomes "A.Yes&B.No", which splits into
					// ["A.Yes", "B.No"].
					String[] option = voteQuestions.get(0).options.trim().replaceAll("\\s", "").split("&");
					ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(PremiumVoteQuestion.this,R.layout.premium_vote_options,R.id.options,option);
					listView.setAdapter(arrayAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(PremiumVoteQuestion.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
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
