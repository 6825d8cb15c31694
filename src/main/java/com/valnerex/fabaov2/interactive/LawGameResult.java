/*
 * Shows the correct answer and tip handed over by LawGameQuestion in the "correct" and "TIP"
 * extras. The back button only finishes the activity.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnerex.fabaov2.R;
import com.umeng.analytics.MobclickAgent;

public class LawGameResult extends Activity{
	private Button back;
	private TextView correct;
	private TextView lawyerTip;
	
	private static final String PAGE_NAME = "GameResultPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_game_result);
		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The view with id webview is a TextView here and holds the answer line.
		correct = (TextView)findViewById(R.id.webview);
		lawyerTip = (TextView)findViewById(R.id.tip);
		
		// Extras must be present; missing keys read as null.
		Bundle data = this.getIntent().getExtras();
		String qcorrect = data.getString("correct");
		String tip      = data.getString("TIP");
		
		// The label is shown bare only when both extras are absent. If just one is absent the else
		// branch runs: a null tip shows as empty, and string concatenation turns a null answer
		// into the text "null".
		if (qcorrect == null && tip == null) {
			lawyerTip.setText("");
			correct.setText("正确答案："); 
		} else {
			lawyerTip.setText(tip);
			correct.setText("正确答案："+qcorrect); 
		}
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
