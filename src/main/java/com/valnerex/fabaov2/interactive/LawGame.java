/*
 * Menu screen with three buttons that share one click listener. Two of the buttons open
 * LawGame_zimi with an int extra that chooses which list it shows, and back closes the screen.
 * onResume and onPause report page start and page end to MobclickAgent under PAGE_NAME; the two
 * calls stay paired so that the time spent on the page is counted.
 */
package com.valnerex.fabaov2.interactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valnerex.fabaov2.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 法律游戏: picks riddles (zimi) or short cases (duanan), listed by LawGame_zimi.
 */
public class LawGame extends Activity{
	private Button zimi, duanan, back;

	private static final String PAGE_NAME = "GamePage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_game);
		zimi = (Button)findViewById(R.id.zimi);
		duanan = (Button)findViewById(R.id.duanan);
		back = (Button)findViewById(R.id.back);
		zimi.setOnClickListener(clickListener);
		duanan.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
	}

	/**
	 * Dispatches on the clicked view's id; any id not listed in the switch is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zimi:
				startList(0);
				break;
			case R.id.duanan:
				startList(1);
				break;
			case R.id.back:
				finish();
				break;
			}
		}
	};

	/** 0 lists the riddles and 1 the short cases, as LawGame_zimi reads "zimiorduanan". */
	private void startList(int zimiorduanan) {
		Intent intent = new Intent(LawGame.this, LawGame_zimi.class);
		intent.putExtra("zimiorduanan", zimiorduanan);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start is logged before the session resume, in the reverse order of onPause,
		// which ends the page before pausing.
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}
}
