/*
 * Shows one evaluation question, loaded from the server by the postId in the launching intent, as
 * a heading above a list of answer options. Tapping an option posts its first character as the
 * answer and opens a dialog that asks for a phone number. Confirming sends the phone number with
 * the answer; cancelling skips that step. Either way the screen opens PremiumEvalutionResult with
 * postId and the question's tip. The fields sub and tip carry state between callbacks: tip is set
 * when the question loads, and sub is set by the item tap before the dialog reads it.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevan.model.PchomeQuestion;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumEvalutionQuestion extends Activity{
	private static final String PAGE_NAME = "EvaluationDataDetailPage";
	private Button back;
	private ListView listView;
	private String message;
	public ArrayList<PchomeQuestion> pchomeQuestions;
	private int postId;
	/**
	 * sub holds the first character of the last tapped option. tip starts as an empty string, so
	 * the result screen gets "" if the question never loaded.
	 */
	private String sub,tip = "";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int ALERT_DIALOG=0x113;
	/**
	 * Replaced by the parsed list once the request succeeds. Only element 0 is ever read.
	 */
	private ArrayList<PchomeQuestion> pchomeQuestion;
	private TextView headText;
	/**
	 * Taken from the intent extra and used only as the heading's prefix: a value of 3 gives "3. "
	 * before the question text.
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
		// The header is inflated with no parent and is attached to the list only after the
		// question arrives.
		linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.premium_evalution_headview, null);
		headText = (TextView)linearLayout.findViewById(R.id.headview);
		pchomeQuestion = new ArrayList<PchomeQuestion>();
		Bundle data = getIntent().getExtras();
		// Bundle.getInt returns 0 when a key is absent, so missing extras become postId 0 and
		// position 0.
		postId = data.getInt("postId");
		position = data.getInt("position");
		getQuestById(postId);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header row too. getItemAtPosition goes through the
				// header-aware adapter, so it still returns the option string. The header itself
				// is not selectable and does not reach this listener.
				String option = (String) listView.getItemAtPosition(position);
				// Keeps only the leading character as the answer code: an option "A.Yes" sends
				// "A".
				sub = option.substring(0, 1);
				// The answer post is asynchronous, and the dialog opens at once without waiting
				// for the server's reply.
				submitAnswer(postId, sub);
				showDialog(ALERT_DIALOG);
			}
		});
}
	/**
	 * Posts the chosen answer for postId. The only feedback is an error toast when the reply
	 * carries no usable message.
	 */
	public void submitAnswer(int postId,String sub){
		String url= "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.SetPremiumEvalutionAnswer);
		params.put("Answer", sub);
		params.put("PostID", String.valueOf(postId));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject jo) {
				try {
					// isNull is true both for an absent key and for a JSON null. Either case
					// leaves message null and triggers the toast, while a present message is
					// stored and not shown.
					message = jo.isNull("message") ? null : jo.getString("message");
					if(message==null){
						Toast.makeText(PremiumEvalutionQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			public void onFailure(Throwable arg0, String arg1) {
				Toast.makeText(PremiumEvalutionQuestion.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
				super.onFailure(arg0, arg1);
			}
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * Loads the question for postId, then fills the heading, the header row, the tip and the
	 * option list from the first returned item.
	 */
	public void getQuestById(int postId){
		String url= "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.GetPremiumEvalutionQuesById);
		params.put("PostID", String.valueOf(postId));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			public void onSuccess(JSONObject jo) {
				try {
					// A missing "message" or "data" key throws JSONException, which the catch
					// below turns into the error toast.
					message = jo.getString("message");
					JSONArray jsonArray = jo.getJSONArray("data");
					// An empty data array is treated as a server error and leaves the list without
					// options.
					if(jsonArray!=null && jsonArray.length()>0){
						pchomeQuestions = new ArrayList<PchomeQuestion>();
						for(int i = 0; i< jsonArray.length() ; i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							PchomeQuestion pchomeQuestion = new PchomeQuestion();
							pchomeQuestion.id = jsonObject.getInt("id");
							pchomeQuestion.question = jsonObject.getString("question");
							pchomeQuestion.options = jsonObject.getString("options");
							pchomeQuestion.tip = jsonObject.getString("tip");
							pchomeQuestion.type = jsonObject.getInt("type");
							pchomeQuestion.createtime = jsonObject.getString("createtime");
							pchomeQuestion.updatetime = jsonObject.getString("updatetime");
							pchomeQuestions.add(pchomeQuestion);
							
						}
						// Every returned item is parsed, but only the first one drives the UI.
						pchomeQuestion=pchomeQuestions;
						headText.setText(position+". "+pchomeQuestion.get(0).question);
						// The header is added before setAdapter, as older ListView versions
						// require. Passing false makes the header row not selectable.
						listView.addHeaderView(linearLayout,null,false);
						String options = pchomeQuestion.get(0).options;
						// All whitespace is removed before splitting on '&': "A. Yes & B. No"
						// becomes ["A.Yes", "B.No"].
						String[] option = options.trim().replaceAll("\\s", "").split("&");
						tip = pchomeQuestion.get(0).tip;
						ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(PremiumEvalutionQuestion.this,R.layout.premium_evalution_options,R.id.options,option);
						listView.setAdapter(arrayAdapter); 
						
					}else{
						Toast.makeText(PremiumEvalutionQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PremiumEvalutionQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
						}
				}
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					Toast.makeText(PremiumEvalutionQuestion.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
				}

				public void onFinish() {
					super.onFinish();
				}
			
			});
	}
	/**
	 * Sends the phone number together with the answer for postId, always with Type 0. It toasts
	 * success only when the reply has a non-null message.
	 */
	public void setUserInfo(int postId,String Answer,String phonenumber){
		String url= "http://203.0.113.10:8080/cymevan/android/androidApi?";
		RequestParams params = new RequestParams();
		params.put("Method", HttpUtil.SetUserInfo);
		params.put("PostID", String.valueOf(postId));
		params.put("Answer", Answer);
		params.put("PhoneNumber", phonenumber);
		params.put("Type", String.valueOf(0));
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			public void onSuccess(JSONObject jo) {
				try {
					message = jo.isNull("message") ? null : jo.getString("message");
					if(message==null){
						Toast.makeText(PremiumEvalutionQuestion.this, "网络或服务器异常", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(PremiumEvalutionQuestion.this, "号码已经提交成功", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(PremiumEvalutionQuestion.this, "请求数据失败！"+arg1, Toast.LENGTH_LONG).show();
			}

			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * The managed-dialog mechanism calls this once per id and reuses the returned dialog on later
	 * showDialog calls, so the same EditText and listeners persist across shows.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog=null;
		switch(id)
		{
			case ALERT_DIALOG:
				AlertDialog.Builder b = new AlertDialog.Builder(this);                  
				 b.setTitle("填写手机号码"); 
				 LayoutInflater inflater = getLayoutInflater();
				 View dialogLayout = inflater.inflate(R.layout.premium_evalution_dialog, null);  
				 final EditText phone=(EditText)dialogLayout.findViewById(R.id.phone);
				 b.setView(dialogLayout);
				 b.setPositiveButton("确定", new DialogInterface.OnClickListener(){                 
						 public void onClick(DialogInterface dialog, int which) {                         
							 // Only the length is checked here: exactly 11 characters is accepted,
							 // and anything else is rejected.
							 if(phone.getText().toString().length()!=11){
								 try { 
										// mShowing is declared on the Dialog superclass of the
										// AlertDialog, hence getSuperclass. If the reflection
										// throws, the exception is only printed and the dialog
										// closes as usual.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
										field.setAccessible(true); 
										 // 将mShowing变量设为false，表示对话框已关闭，使按钮点击后对话框不被关闭
										field.set(dialog, false); 
									} catch (Exception e) { 
										e.printStackTrace(); 
									}	
									 phone.setText("");
									 phone.requestFocus();
								 Toast.makeText(PremiumEvalutionQuestion.this, "您输入的手机号码有误，请输入11位数字手机号", Toast.LENGTH_LONG).show();
							 }else{
							 try { 
									// This is needed because an earlier invalid entry may have
									// left the flag false, which would otherwise keep the dialog
									// open after a valid number.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
									 field.setAccessible(true); 
									 // 将mShowing变量设为true，使对话框可以正常关闭
									 field.set(dialog, true); 
								} catch (Exception e) { 
									e.printStackTrace(); 
								} 	
							 // sub is the answer from the most recent option tap, so it is sent
							 // again here alongside the phone number.
							 setUserInfo(postId, sub, phone.getText().toString());
							 Bundle data = new Bundle();
							 Intent intent = new  Intent();
							 data.putInt("postId", postId);
							 data.putString("TIP", tip);
							 intent.putExtras(data);
							 intent.setClass(PremiumEvalutionQuestion.this, PremiumEvalutionResult.class);
							 startActivity(intent);
							 // Finishing removes this screen, so Back from the result screen does
							 // not return to the question.
							 finish();  
							 } 
							 }                         
						 }); 
						 // Cancelling sends no phone number. The answer itself was already posted
						 // by submitAnswer when the option was tapped.
						 b.setNegativeButton("取消", new DialogInterface.OnClickListener(){                 
							 public void onClick(DialogInterface dialog, int which) {                         
								 Bundle data = new Bundle();
								 Intent intent = new  Intent();
								 data.putInt("postId", postId); 
								 data.putString("TIP", tip);
								 intent.putExtras(data);
								 intent.setClass(PremiumEvalutionQuestion.this, PremiumEvalutionResult.class);
								 startActivity(intent);
								 finish();
							 } 
							 }); 
							 dialog = b.create();  

				return dialog;
		}
		// Any id other than ALERT_DIALOG yields null.
		return dialog;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start pairs with onPageEnd in onPause under the same PAGE_NAME.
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
