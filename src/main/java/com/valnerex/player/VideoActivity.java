/*
 * Plays a list of videos passed in the launching Intent, starting at a given index, with a popup
 * control bar driven by D-pad keys. onCreate reads the list, builds the bar over the bottom
 * quarter of the screen and starts loading the first clip. The prepared listener then sets the
 * seek bar range and duration text, starts playback and starts a handler loop that refreshes
 * progress every 100 ms and hides the bar after 6 s. The bar is hidden by resizing the popup to
 * zero rather than dismissing it, so isControllerShow records its visibility. The activity
 * finishes when a clip completes, on back or power keys, and when the screen turns off.
 */
package com.valnerex.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cymevan.model.Video;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.database.DBUtils;
import com.valnerex.fabaov2.log.SystemLog;
import com.valnerex.fabaov2.receiver.ScreenStatusReceiver;
import com.valnerex.fabaov2.utils.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VideoActivity extends Activity implements ScreenStatusReceiver.IScreenStatusChangeListener {
	
	private static final String PAGE_NAME = "VideoPage";
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLLER = 1;
	/**
	 * Delay in milliseconds (6 s) before the control bar hides itself; used both by
	 * hideControllerDelay and after the seek bar is released.
	 */
	private static final int TIME = 6000;
	/**
	 * Set to the opposite of isNative in onCreate; it only decides whether the seek bar shows
	 * buffered progress.
	 */
	private boolean isOnline = false;
	/**
	 * Starts true so the first onPrepared sizes the bar as visible.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private View controlView;
	private PopupWindow controlPopupWindow;
	private TextView durationTextView;
	private TextView playedTextView;
	private int screenWidth;
	private int screenHeight;
	private SeekBar seekBar;
	private ImageButton bn1;
	private ImageButton bn2;
	private ImageButton bn3;
	private ImageButton bn4;
	private ImageButton bn5;
	/**
	 * Index of the focused control button, from -2 (bn1) through 0 (bn3, play/pause) to 2 (bn5);
	 * kept in step with focus only by the left and right keys.
	 */
	private int position = 0;
	/**
	 * Index into videos of the clip now loaded.
	 */
	private int videoPosition = 0;
	private VideoView videoView;
	ArrayList<Video> videos;
	private CustomProgressDialog progressDialog = null;
	private ScreenStatusReceiver mReceiver;
	/**
	 * A quarter of the screen height, e.g. 1080 / 4 = 270 px.
	 */
	private int controlHeight;

	private Context mContext;

	private boolean isNative;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		mContext = this;
		mReceiver = new ScreenStatusReceiver(this);
		videoView = (VideoView) findViewById(R.id.videoView);

		// The intent must carry a "videos" list and a position inside it, otherwise the get calls
		// at the setVideoPath line throw.
		videos = this.getIntent().getParcelableArrayListExtra("videos");
		videoPosition = this.getIntent().getIntExtra("position", 0);
		isNative = this.getIntent().getBooleanExtra("isNative", false);
		isOnline = !isNative;
		controlView = getLayoutInflater().inflate(R.layout.control,
				null);
		
		bn1 = (ImageButton) controlView.findViewById(R.id.button1);
		bn2 = (ImageButton) controlView.findViewById(R.id.button2);
		bn3 = (ImageButton) controlView.findViewById(R.id.button3);
		bn4 = (ImageButton) controlView.findViewById(R.id.button4);
		bn5 = (ImageButton) controlView.findViewById(R.id.button5);
		
		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);	
		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);

		// Created without a size; it gets one when the idle handler or showController calls
		// update.
		controlPopupWindow = new PopupWindow(controlView);

		Display display = getWindowManager().getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		screenWidth = p.x;
		screenHeight = p.y;
		controlHeight = screenHeight / 4;
		// The popup needs an attached window to anchor to, so showing it waits until the main
		// queue is idle after setup; returning false removes the handler after one run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			
			@Override
			public boolean queueIdle() {
				if (controlPopupWindow != null && videoView.isShown()) {
					controlPopupWindow.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
					controlPopupWindow.update(0, 0, screenWidth, controlHeight);
				}
				return false;
			}
		});
		
		startDialogProgress();
		// The path is the entry's server and video fields joined directly.
		videoView.setVideoPath(videos.get(videoPosition).server + videos.get(videoPosition).video);
		videoView.setOnPreparedListener(preparedListener);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				VideoActivity.this.finish();
			}
		});
		
		// The seek bar works in milliseconds because onPrepared sets its max to the duration, so
		// user progress goes straight to seekTo. Touching it cancels a pending hide and releasing
		// it schedules a new one.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, TIME); 
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				myHandler.removeMessages(HIDE_CONTROLLER);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				if (fromUser) {
					videoView.seekTo(progress);										
				}				
			}
		});
		
		// Registered here and unregistered in onDestroy.
		startScreenBroadcastReceiver();
	}
	
	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLLER);
	}

	private void showController() {
		controlPopupWindow.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;
	}
	
	private void hideControllerDelay() {
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, TIME);
	}

	/**
	 * Does nothing until the popup is showing, so a hide message that arrives before the idle
	 * handler runs leaves isControllerShow unchanged.
	 */
	private void hideController() {
		if (controlPopupWindow.isShowing()) {
			controlPopupWindow.update(0, 0, 0, 0);
			isControllerShow = false;
			// The shrunk buttons lose the focus, which comes back to play/pause on showing.
			position = 0;
		}
	}
	
	/**
	 * Runs once a set path has been prepared; dismissing the loading dialog here pairs with the
	 * startDialogProgress call made before each setVideoPath.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			stopDialogProgress();
			if (isControllerShow) {
				showController();
			}
			int totalduration = videoView.getDuration();
			Log.d("onCompletion", totalduration + "");
			seekBar.setMax(totalduration);
			// Example: 3725000 ms becomes 3725 s, giving 1 h, 2 min and 5 s and the text
			// "01:02:05".
			totalduration = totalduration / 1000;
			int totalHour = totalduration / 60 / 60;
			int totalMinute = (totalduration / 60) % 60;
			int totalSecond = totalduration % 60;
			durationTextView.setText(String.format("%02d:%02d:%02d", totalHour, totalMinute, totalSecond));
			videoView.start();
			bn3.setImageResource(R.drawable.pause);
			isPaused = false;
			hideControllerDelay();
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			// For online entries, the clip is recorded by name: an existing row is updated,
			// otherwise the entry is inserted.
			if (!isNative) {
				DBUtils db = new DBUtils(VideoActivity.this);
				Video video = db.queryByName(videos.get(videoPosition).name);

				if (video != null) {
					db.update(video);
				} else {
					db.insert(videos.get(videoPosition));
				}
			}
		}
	};


	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				
				if (isOnline){
					int bufferpercentage = videoView.getBufferPercentage();
					// Buffer percentage is scaled to the seek bar's millisecond range, e.g. a max
					// of 600000 at 40% gives 240000; multiplying before dividing keeps
					// whole-number precision.
					seekBar.setSecondaryProgress(seekBar.getMax() * bufferpercentage / 100);
				} else {
					seekBar.setSecondaryProgress(0);
				}
				currentPosition = currentPosition / 1000;
				int currentHour = currentPosition / 60 / 60;
				int currentMinute = (currentPosition / 60) % 60;
				int currentSecond = currentPosition % 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", currentHour, currentMinute, currentSecond));
				
				// The handler reschedules itself every 100 ms.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			
			case HIDE_CONTROLLER:
				hideController();
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Up toggles the bar: showing it schedules an automatic hide, and hiding it first drops
		// any pending hide.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (!isControllerShow) {
				showController();
				hideControllerDelay();
			} else {
				cancelDelayHide();
				hideController();
			}
			break;

		// Moves the position one step right, clamped at 2, then focuses the matching button; the
		// left key below mirrors this with a clamp at -2.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			position ++;
			if (position > 2) {
				position = 2;
			}

			if (position == -2) {
				bn1.requestFocus();
			} else if (position == -1) {
				bn2.requestFocus();
			} else if (position == 0) {
				bn3.requestFocus();
			} else if (position == 1) {
				bn4.requestFocus();
			} else if (position == 2) {
				bn5.requestFocus();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			position --;
			if (position < -2) {
				position = -2;
			}

			if (position == -2) {
				bn1.requestFocus();
			} else if (position == -1) {
				bn2.requestFocus();
			} else if (position == 0) {
				bn3.requestFocus();
			} else if (position == 1) {
				bn4.requestFocus();
			} else if (position == 2) {
				bn5.requestFocus();
			}
			break;
		// Acts on whichever button holds focus. Pausing keeps the bar shown with no hide pending,
		// while resuming schedules a hide.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (bn3.hasFocus()) {
				if (isPaused) {
					videoView.start();
					bn3.setImageResource(R.drawable.pause);
					cancelDelayHide();
					hideControllerDelay();
				} else {
					videoView.pause();
					bn3.setImageResource(R.drawable.arrow);
					cancelDelayHide();
					showController();
				}
				isPaused = !isPaused;
			} else if (bn2.hasFocus()) {
				// Jumps 20000 ms back from the current position and resumes; the next branch jumps
				// forward by the same amount.
				videoView.seekTo(videoView.getCurrentPosition() - 20 * 1000);
				videoView.start();
			} else if (bn4.hasFocus()) {
				videoView.seekTo(videoView.getCurrentPosition() + 20 * 1000);
				videoView.start();
			} else if (bn1.hasFocus()) {
				// At the first entry a toast is shown and playback stays on the current clip;
				// otherwise the previous entry is loaded behind the loading dialog.
				if (videoPosition - 1 < 0) {
					Toast.makeText(VideoActivity.this, "前面没有了", Toast.LENGTH_LONG)
					.show();
				} else {
					videoPosition--;
					videoView.setVideoPath(videos.get(videoPosition).server + videos.get(videoPosition).video);
					startDialogProgress();
					videoView.start();
				}
			} else if (bn5.hasFocus()) {
				// Same as the previous-clip branch, but bounded by the list size.
				if (videoPosition + 1 >= videos.size()) {
					Toast.makeText(VideoActivity.this, "后面没有了", Toast.LENGTH_LONG)
					.show();
				} else {
					videoPosition++;
					videoView.setVideoPath(videos.get(videoPosition).server + videos.get(videoPosition).video);
					startDialogProgress();
					videoView.start();
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:  
		case KeyEvent.KEYCODE_POWER:
			finish();
			break;
		default:
			break;
		}
		// Every key is still passed to the superclass after the switch.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reuses a dialog that is still open, or creates one when stopDialogProgress has cleared it.
	 */
	public void startDialogProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(VideoActivity.this);
		}
		progressDialog.show();
	}

	/**
	 * Clearing the field makes the next startDialogProgress create a new dialog.
	 */
	public void stopDialogProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SystemLog.debug("VideoActivity", "onResume", "onResume");
		// Page start and end are reported to the analytics library here and in onPause.
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SystemLog.debug("VideoActivity", "onPause", "onPause");
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SystemLog.debug("VideoActivity", "onStop", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SystemLog.debug("VideoActivity", "onDestroy", "onDestroy");
		
		// Removing both message types stops the handler from touching views after teardown, and
		// the popup is dismissed so its window does not outlive the activity.
		mContext.unregisterReceiver(mReceiver);
		cancelDelayHide();
		myHandler.removeMessages(PROGRESS_CHANGED);
		controlPopupWindow.dismiss();
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
	}
	
    private void startScreenBroadcastReceiver() {  
        final IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_ON);  
        filter.addAction(Intent.ACTION_SCREEN_OFF);  
        mContext.registerReceiver(mReceiver, filter);  
    }


	@Override
	public void screenOn() {
		SystemLog.debug("VideoActivity", "screenOn", "screen on");
	}


	@Override
	public void screenOff() {
		SystemLog.debug("VideoActivity", "screenOff", "screen off");
		// Turning the screen off ends playback by closing the activity.
		finish();
	}


}
