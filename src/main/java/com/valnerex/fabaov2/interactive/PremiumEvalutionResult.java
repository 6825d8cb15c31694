/*
 * Shows the result for one question: the tip text passed in the intent and a WebView that loads
 * HOST_CHARTS with questionId set to the received postId. A progress bar stays visible until the
 * page reports full progress.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnerex.fabaov2.R;
import com.umeng.analytics.MobclickAgent;

public class PremiumEvalutionResult extends Activity{
	private static final String PAGE_NAME = "EvaluationDataResultPage";
	private WebView webview;
	private Button back;
	private TextView lawyerTip;
	private ProgressBar pg;
	/**
	 * Ends with "?", so appending "questionId=" plus the id forms the query string.
	 */
	public static final String HOST_CHARTS="http://203.0.113.10:8080/cymevan/android/pchomeAnswerDetails?";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_evalution_answer);
		webview = (WebView)findViewById(R.id.webview);
		lawyerTip = (TextView)findViewById(R.id.tip);
		back = (Button)findViewById(R.id.back);
		pg = (ProgressBar) findViewById(R.id.progressBar1);  
		pg.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle data = getIntent().getExtras();
		int postId = data.getInt("postId");
		String tip = data.getString("TIP");
		// A null TIP extra shows an empty label instead.
		if(tip!=null){
			lawyerTip.setText(tip);
		}else{
			lawyerTip.setText("");
		}
		WebSettings webSettings = webview.getSettings();  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        // JavaScript is enabled so that scripts in the loaded page can run.
        webview.getSettings().setJavaScriptEnabled(true);  
        
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色  
        webview.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides only when progress reaches exactly 100. A load that never
				// completes leaves it visible.
				if (newProgress == 100) {
					pg.setVisibility(View.GONE);//加载完网页进度条消失
					webview.setVisibility(View.VISIBLE);//手动设置控件显示
				}
			};
        });
        // For example, postId 7 loads HOST_CHARTS followed by "questionId=7".
        webview.loadUrl(HOST_CHARTS+"questionId="+postId);  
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
