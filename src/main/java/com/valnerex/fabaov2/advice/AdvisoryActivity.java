/*
 * Shows a paged list of questions and the detail of one chosen question. onCreate builds the list
 * and requests page 1. getAdvisoryList posts a signed request and appends each returned item to
 * advisoryLists, the same list the adapter reads; on page 1 it also asks for the first item's
 * detail. getAdvisoryDetail posts another signed request and passes the parsed result through
 * handler, which fills the title, question and answer views. page_no and the isLoading and
 * isLoadEnd flags decide when selecting a row near the end fetches the next page, and one progress
 * dialog is opened and dismissed around the requests.
 */
package com.valnerex.fabaov2.advice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevan.model.AdvisoryDetail;
import com.cymevan.model.AdvisoryList;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.FullScreenImageActivity;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.CustomProgressDialog;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.valnerex.fabaov2.utils.MD5;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoryActivity extends Activity {
	private AdvisoryDetail advisoryDetail;
	private AdvisoryList advisoryList;
	private List<AdvisoryList> advisoryLists;
	private ListView titleList;
	private TextView title;
	private TextView answer;
	private RelativeLayout ivBack;
	private TextView ask;
	private TextView backText;
	private Button zixun_btn;
    private CustomProgressDialog progressDialog = null;
    /**
     * Becomes true once a page returns fewer than 20 items and is never reset, so after that no
     * further pages are requested.
     */
    private boolean isLoadEnd = false;
    /**
     * Set true when a list request starts and false in its onFinish, so a second page request is
     * not started while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Number of the last list page requested; it starts at 1 and is incremented before each
     * further fetch.
     */
    private int page_no = 1;
    private AdvisoryAdapter adapter;	
    //友盟分析数据
    private static final String PAGE_NAME = "AdvisoryPage"; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myadvisory);
		titleList = (ListView) findViewById(R.id.list1);
		title = (TextView) findViewById(R.id.advisory_title);
		ask = (TextView) findViewById(R.id.advisory_ask);
		answer = (TextView) findViewById(R.id.advisory_answer);
		zixun_btn=(Button) findViewById(R.id.zixun);
		ivBack = (RelativeLayout) findViewById(R.id.head);
		backText = (TextView) findViewById(R.id.child_title);
		backText.setText("咨询");
		advisoryLists = new ArrayList<AdvisoryList>();
		// The adapter holds this same list object, so items appended in getAdvisoryList appear
		// once notifyDataSetChanged is called.
		adapter = new AdvisoryAdapter(this, advisoryLists);
		titleList.setAdapter(adapter);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page_no = 1;
		getAdvisoryList(page_no);
		
		// Created in onCreate, so the handler runs on the UI thread. A message with what 0 carries
		// a one-element array holding an AdvisoryDetail, whose title, answer and question are
		// copied into the text views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Object[] objects = null;
				if(msg.what==0){
					if(msg.obj!=null){
						objects = (Object[])msg.obj;
						AdvisoryDetail advisoryDetail = (AdvisoryDetail)objects[0];
						title.setText(advisoryDetail.title);
						answer.setText(advisoryDetail.answerContent);
						ask.setText(advisoryDetail.askContent);
					}
						
				}
			}
		};
		titleList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//加载数据
				// Fetches the next page when the selection reaches the second-to-last loaded row,
				// e.g. index 18 of 20, unless the last page has already arrived or is still loading.
				if(arg2 == advisoryLists.size()-2 && !isLoadEnd && !isLoading){
					// page_no is incremented before the call so the request asks for the following
					// page, and the selection is put back on the same row.
					getAdvisoryList(++page_no);
                    titleList.setSelection(arg2);	
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap clears only the answer text and fetches the tapped question's detail by
				// id; the title and question text stay until the reply arrives.
				advisoryList = AdvisoryActivity.this.advisoryLists.get(arg2);
				answer.setText("");
		        getAdvisoryDetail(advisoryList.id);
			}
		});
		
		// Opens a full-screen view of a fixed drawable, passed by resource id under the key
		// "fullScreenImage".
		zixun_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle_1=new Bundle();
				Intent intent=new Intent(AdvisoryActivity.this,FullScreenImageActivity.class);
				bundle_1.putInt("fullScreenImage", R.drawable.fs_advice);
				intent.putExtras(bundle_1);
				startActivity(intent);
			}
		});
	}
    
	
	
	Handler handler;
	
	private void getAdvisoryDetail(int id){
		// While page_no is 1 no dialog is opened here, because the page-1 list request leaves its
		// own dialog open and this request's onFinish dismisses it.
		if(page_no != 1)
			startDialogProgress();
		String ipAddress="http://qa.example/lawqa/appLawQa/questionDetail?channel=app.example&key=1044";
        // The signature is the MD5 of the parameters in alphabetical order of their names, and it
        // is sent alongside the id.
        String content = "channel=app.example&id="+ id +"&key=1044&YOUR_SIGN_SALT";
        String signMd5 = MD5.getMD5ofStr(content);
        RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		params.put("sign", signMd5);
		
		HttpUtil.post(ipAddress,params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONObject error = json.getJSONObject("error");
					// Code 0 means success and code 4 means there is no more data. Any other code,
					// or a JSON parse error, shows a generic network or server message.
					if(Integer.valueOf(error.getString("code")) == 0){
						JSONObject data = json.getJSONObject("data");
						if(data != null){
							AdvisoryDetail detail = new AdvisoryDetail();
							detail.id = data.getInt("id");
							detail.askContent = data.getString("askContent");
							detail.answerContent = data.getString("answerContent");
							detail.time = data.getString("time");
							detail.title = data.getString("title");
							detail.type = data.getString("type");
							detail.user = data.getString("user");
							AdvisoryActivity.this.advisoryDetail = detail;
						}
						Message msg = new Message();
						msg.what=0;
						//添加到handler中  在ui线程处理
						msg.obj=new Object[]{AdvisoryActivity.this.advisoryDetail};
						handler.sendMessage(msg);
					}else if(4 == Integer.valueOf(error.getString("code"))){
						Toast.makeText(AdvisoryActivity.this, "数据查询完毕或者没有数据！", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(AdvisoryActivity.this, "网络或者服务器异常！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AdvisoryActivity.this, "网络或者服务器异常！", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either success or failure, so the dialog is dismissed in
				// both cases.
				stopDialogProgress();
			}
		});
	}

	/**
	 * Requests page `page` of type-1 questions at 20 per page. The page, count and type parameters
	 * are signed with an MD5 string built in alphabetical order of the parameter names.
	 */
	private void getAdvisoryList(int page){
		isLoading = true;
		startDialogProgress();
		String ipAddress="http://qa.example/lawqa/appLawQa/questionList?channel=app.example&key=1042";
        String content = "channel=app.example&count="+ 20 +"&key=1042&page="+ page + "&type=1" + "&YOUR_SIGN_SALT";
        String signMd5 = MD5.getMD5ofStr(content);
        RequestParams params = new RequestParams();
		params.put("type", String.valueOf(1));
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(20));
		params.put("sign", signMd5);
		HttpUtil.post(ipAddress,params,new JsonHttpResponseHandler(){
			// Records whether this response started the first item's detail request; onFinish
			// reads it to decide whether to leave the dialog open.
			private boolean detailRequested = false;
			@Override
			public void onSuccess(JSONObject json) {
				try {
					JSONObject error = json.getJSONObject("error");
					if(Integer.valueOf(error.getString("code")) == 0){
						JSONObject data = json.getJSONObject("data");
						JSONArray dataList = data.getJSONArray("questionList");
						if(dataList != null){
							for(int i=0;i<dataList.length();i++){
								JSONObject jsonlist=dataList.getJSONObject(i);
								AdvisoryList advisoryList = new AdvisoryList();
								advisoryList.id =jsonlist.getInt("id");
								advisoryList.title =jsonlist.getString("title");
								advisoryLists.add(advisoryList);
							}
							// A short page marks the end. For example, 13 items on page 3 means
							// page 4 is never requested, while a full page of 20 leaves further
							// fetches possible.
							if(dataList.length() < 20){
								//全部加载完毕
								isLoadEnd = true;
							}
							adapter.notifyDataSetChanged();
							// On page 1 the first question's detail is loaded without a tap, so
							// the detail area is filled as soon as the list appears.
							if(page == 1 && !AdvisoryActivity.this.advisoryLists.isEmpty()){
								detailRequested = true;
								getAdvisoryDetail(AdvisoryActivity.this.advisoryLists.get(0).id);
							}
						}
					}else if(4 == Integer.valueOf(error.getString("code"))){
						Toast.makeText(AdvisoryActivity.this, "数据查询完毕或者没有数据！", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(AdvisoryActivity.this, "网络或者服务器异常！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AdvisoryActivity.this, "网络或者服务器异常！", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(AdvisoryActivity.this, "请求数据失败！" + arg1, Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFinish() {
				// Cleared after success or failure, so selecting a row near the end can start
				// another page request.
				isLoading = false;
				// On page 1 the dialog is left open here when the first question's detail was
				// requested, so that it stays up until that request finishes.
				if(page != 1 || !detailRequested)
					stopDialogProgress();
			}
		});
	}

	
    /**
     * Builds the dialog only when none exists and reuses it until stopDialogProgress runs. That
     * method dismisses the dialog and drops the reference, so the next start builds a new one;
     * stopping when there is no dialog does nothing.
     */
    public void startDialogProgress(){
        if(progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    public void stopDialogProgress(){
        if(progressDialog != null){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before default key handling, any key press makes the header focusable.
		ivBack.setFocusable(true);
		return super.onKeyDown(keyCode, event);
	}
	
    //友盟分析数据
    @Override
    protected void onResume() {
            super.onResume();
            // Page start and end are reported under PAGE_NAME, paired with the session resume and
            // pause calls.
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
