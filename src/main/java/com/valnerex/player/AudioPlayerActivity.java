package com.valnerex.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.log.SystemLog;
import com.valnerex.fabaov2.receiver.ScreenStatusReceiver;
import com.valnerex.fabaov2.receiver.ScreenStatusReceiver.IScreenStatusChangeListener;
import com.valnerex.fabaov2.utils.FormatUtil;
import com.valnerex.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * 音乐播放器 Activity
 */
@SuppressLint("HandlerLeak")
public class AudioPlayerActivity extends Activity implements
		OnClickListener, OnSeekBarChangeListener, IScreenStatusChangeListener {

	private static final String PAGE_NAME = "AudioPlayerPage";

	/** context */
	private Context mContext;
	/** 屏幕熄灭广播接收器 */
	private ScreenStatusReceiver mReceiver;

	/** 初始时间文本及handler的Message类型 */
	private final String TIME_NORMAL = "00:00";
	private final int MESSAGE_PROCESS = 1;
	private final int MESSAGE_LOADIMAGE = 2;

	/** 播放器控件 */
	private ImageView mMp3Cover;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private SeekBar mSeekBar;
	private ImageButton mBtnPrevious;
	private ImageButton mBtnPlay;
	private ImageButton mBtnNext;
	private TextView mTvState;
	private VisualizerView mVisualizer;
	private TextView mMp3Title;

	/** 播放器对象 */
	private MediaPlayer mPlayer;

	/** 播放列表 */
	private ArrayList<MusicInfo> mPlayList;

	/** 当前播放音频的下标 */
	private int mCurPlayIndex;

	/** 当前音频的Uri */
	private Uri mAudioUrl;

	/** 是否正在播放状态 */
	private boolean mIsPlayState;
	/** 是否释放进程线程 */
	private volatile boolean mIsReleaseProcessThread;
	/** The progress thread that runs now; one that a newer thread has replaced stops. */
	private volatile ProcessThread mProcessThread;
	/** 是否加载完成 */
	private boolean mIsLoadingComplete;

	private Handler mHandler;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);

		mContext = this;
		mReceiver = new ScreenStatusReceiver(this);

		mBtnPrevious = (ImageButton) findViewById(R.id.activity_player_ib_previous);
		mBtnPlay = (ImageButton) findViewById(R.id.activity_player_ib_play);
		mBtnNext = (ImageButton) findViewById(R.id.activity_player_ib_next);
		mMp3Cover = (ImageView) findViewById(R.id.activity_player_cover);
		mCurrentTime = (TextView) findViewById(R.id.activity_player_tv_time_current);
		mTotalTime = (TextView) findViewById(R.id.activity_player_tv_time_total);
		mSeekBar = (SeekBar) findViewById(R.id.activity_player_seek);
		mTvState = (TextView) findViewById(R.id.activity_player_state);
		mVisualizer = (VisualizerView) findViewById(R.id.activity_player_visualizer);
		mMp3Title = (TextView) findViewById(R.id.activity_player_title);

		// 获取传递过来的播放列表
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 when "position" is absent, so playback then starts at the first item.
		mPlayList = (ArrayList<MusicInfo>) bundle.getSerializable("audioPlayList");
		mCurPlayIndex = bundle.getInt("position");

		// 初始化播放器
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(mPlayerOnPreparedListener);
		mPlayer.setOnErrorListener(mPlayerOnErrorListener);
		mPlayer.setOnCompletionListener(mPlayerOnCompletionListener);
		mPlayer.setOnSeekCompleteListener(mPlayerOnSeekCompleteListener);
		
		mBtnPrevious.setOnClickListener(this);
		mBtnPlay.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		
		// init runs first so the handler exists and the state flags are false before onPrepared
		// can fire.
		init();
		play();
		// 开始监听证屏幕广播
		startScreenBroadcastReceiver();

	}

	/**
	 * Returns false only when the index is outside the list. Errors from setting the source are
	 * printed and still count as success, and playback begins later in onPrepared.
	 */
	private boolean play() {
		boolean result = true;
		if (mCurPlayIndex < 0 || mCurPlayIndex >= mPlayList.size()) {
			CustomToast.makeText(this, "亲，播放列表中没有其他视频可以播放了", Toast.LENGTH_LONG).show();
			result = false;
		} else {
			Uri audioUri = Uri.parse(mPlayList.get(mCurPlayIndex).getUrl());
			// 播放网络或本地音频
			try {
				// Reset returns the player to idle so a new data source can be set on a player
				// that already played a track. Play, pause and seeks wait until it is prepared.
				mIsLoadingComplete = false;
				mPlayer.reset();
				mPlayer.setDataSource(this, audioUri);
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * The index moves first so play() can check it, and moves back when it is out of range. For a
	 * list of 3 at index 2 it becomes 3, play() fails, and it returns to 2.
	 */
	private void playNext() {
		mCurPlayIndex++;
		if (!play()) {
			mCurPlayIndex--;
		}
	}

	/**
	 * Same rollback as playNext, so the index never stays below 0.
	 */
	private void playPrevious() {
		mCurPlayIndex--;
		if (!play()) {
			mCurPlayIndex++;
		}
	}

	/**
	 * 退出时释放资源
	 */
	private void release() {
		// 释放音频播放器
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		// Ends the progress thread's loop after its current sleep.
		mIsReleaseProcessThread = true;

		// 释放Visualizer资源
		if (mVisualizer != null) {
			mVisualizer.releaseVisualizerFx();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SystemLog.debug("AudioPlayerActivity", "onDestroy", "onDestroy");
		mContext.unregisterReceiver(mReceiver);
		// 释放资源
		release();
	}

	/** 初始化播放器 */
	private void init() {
		mCurrentTime.setText(TIME_NORMAL);
		mTotalTime.setText(TIME_NORMAL);
		mBtnNext.setOnClickListener(this);
		mBtnPlay.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		// Created on the main thread, so handleMessage may touch views; the worker threads only
		// send messages.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE_PROCESS && mPlayer != null) {
					// 处理进度
					mSeekBar.setProgress(mPlayer.getCurrentPosition());
					mCurrentTime.setText(FormatUtil.formatTime(mPlayer.getCurrentPosition()));
				} else if (msg.what == MESSAGE_LOADIMAGE) {
					startTransition3dAnimation(mBitmap);
				}
			}
		};
		mIsPlayState = false;
		mIsReleaseProcessThread = false;
		mIsLoadingComplete = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek, once the track is prepared. The handler's setProgress calls arrive
		// with fromUser false, so they never feed back into seekTo.
		if (fromUser && mIsLoadingComplete) {
			mPlayer.seekTo(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	/**
	 * Posts a progress tick every milliseconds until mIsReleaseProcessThread is set or a newer
	 * thread replaces it. The flag is read once per loop, so one more tick can follow after it is
	 * set. At 100 this is about 10 updates per second.
	 */
	private class ProcessThread extends Thread {

		int milliseconds;

		public ProcessThread(int milliseconds) {
			this.milliseconds = milliseconds;
		}

		@Override
		public void run() {
			while (!AudioPlayerActivity.this.mIsReleaseProcessThread && mProcessThread == this) {
				try {
					sleep(this.milliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				AudioPlayerActivity.this.mHandler.sendEmptyMessage(MESSAGE_PROCESS);
			}
		}
	}

	/**
	 * Downloads the cover off the main thread. A failed download gives the default cover; only a
	 * malformed address leaves null or the previous bitmap for the animation.
	 */
	private class LoadImageThread extends Thread {

		@Override
		public void run() {

			try {
				mBitmap = downloadBitmap(new URL(mPlayList.get(mCurPlayIndex).getImageUrl()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(MESSAGE_LOADIMAGE);
		}
	}

	/** 生命周期onPause */
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the progress thread while hidden; onResume starts a new one.
		mIsReleaseProcessThread = true;
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	/** 生命周期onResume */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the new thread starts, otherwise that thread would exit on
		// its first check.
		mIsReleaseProcessThread = false;
		mProcessThread = new ProcessThread(100);
		mProcessThread.start();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
	}

	/** 生命周期onStop */
	@Override
	protected void onStop() {
		super.onStop();
		mIsReleaseProcessThread = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_player_ib_previous:
			playPrevious();
			break;
		case R.id.activity_player_ib_play:
			// Play and pause are ignored until the track is prepared.
			if (mIsLoadingComplete) {
				if (mIsPlayState) {
					mPlayer.pause();
					mBtnPlay.setBackgroundResource(R.drawable.player_landscape_btn_play_style);
				} else {
					mPlayer.start();
					mBtnPlay.setBackgroundResource(R.drawable.player_landscape_btn_pause_style);
				}
				mIsPlayState = !mIsPlayState;
			}
			break;
		case R.id.activity_player_ib_next:
			playNext();
			break;
		default:
			break;
		}

	}

	/** 启动3D转场动画 */
	private void startTransition3dAnimation(Bitmap bitmap) {
		// Find the center of image
		int w = mMp3Cover.getWidth() / 2;
		int h = mMp3Cover.getHeight() / 2;

		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMp3Cover
				.getLayoutParams();
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation1 = new Rotate3dAnimation(0, 90,
				params.leftMargin + w, params.topMargin + h, 300.0f, true);
		rotation1.setDuration(500);
		// Fill-after holds the cover at 90 degrees until rotation2 takes over; without it the old
		// image would flash flat between the halves.
		rotation1.setFillAfter(true);
		rotation1.setInterpolator(new AccelerateInterpolator());

		final Rotate3dAnimation rotation2 = new Rotate3dAnimation(270, 360,
				params.leftMargin + w, params.topMargin + h, 300.0f, false);
		rotation2.setDuration(500);
		rotation2.setFillAfter(true);
		rotation2.setInterpolator(new AccelerateInterpolator());

		rotation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMp3Cover.setImageBitmap(bitmap);
				mMp3Cover.startAnimation(rotation2);
			}
		});

		mMp3Cover.startAnimation(rotation1);
	}

	/**
	 * An animation that rotates the view on the Y axis between two specified
	 * angles. This animation also adds a translation on the Z axis (depth) to
	 * improve the effect.
	 */
	private class Rotate3dAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		/**
		 * Creates a new 3D rotation on the Y axis. The rotation is defined by
		 * its start angle and its end angle. Both angles are in degrees. The
		 * rotation is performed around a center point on the 2D space,
		 * definied by a pair of X and Y coordinates, called centerX and
		 * centerY. When the animation starts, a translation on the Z axis (depth)
		 * is performed. The length of the translation can be specified, as well
		 * as whether the translation should be reversed in time.
		 * 
		 * @param fromDegrees
		 *            the start angle of the 3D rotation
		 * @param toDegrees
		 *            the end angle of the 3D rotation
		 * @param centerX
		 *            the X center of the 3D rotation
		 * @param centerY
		 *            the Y center of the 3D rotation
		 * @param reverse
		 *            true if the translation should be reversed, false
		 *            otherwise
		 */
		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				float centerX, float centerY, float depthZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Linear between the two angles, for example 270 + (360 - 270) * 0.5 = 315 degrees
			// halfway.
			float degrees = fromDegrees
					+ (mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			// Save and restore keep each frame's translate and rotate from adding onto the last
			// frame's.
			camera.save();
			if (mReverse) {
				// With reverse the depth grows from 0 to mDepthZ, otherwise it shrinks from
				// mDepthZ to 0. With 300 at interpolatedTime 0.5, both give 150.
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the pivot to the origin before the camera matrix and back after it makes the
			// turn happen about (centerX, centerY), not the view's top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	/**
	 * 下载图片
	 * 
	 * @throws IOException
	 */
	public Bitmap downloadBitmap(URL url) throws IOException {
		Bitmap bm = null;
		InputStream inputStream = null;
		BufferedInputStream buffStream = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(0);
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			inputStream = conn.getInputStream();
			buffStream = new BufferedInputStream(inputStream);
			bm = BitmapFactory.decodeStream(buffStream);
			if (bm == null) {
				throw new IOException("not an image: " + url);
			}
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
			// The cover is always scaled to 300 by 300, whatever the source aspect ratio.
			int newWidth = 300;
			int newHeight = 300;

			// "RECREATE" THE NEW BITMAP
			bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

		} catch (IOException e) {
			Log.e("BitmapUtil", e.getMessage());
			bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.player_cover_default);
		} finally {
			try {
				if (buffStream != null)
					buffStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				throw e;
			}
		}
		return bm;
	}

	private OnPreparedListener mPlayerOnPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer player) {
			// Sets the SeekBar max in milliseconds, starts playback, marks loading complete so the
			// play button works, then starts the progress and cover threads.
			mMp3Title.setText(mPlayList.get(mCurPlayIndex).getName());
			// 加载图片
			mMp3Cover.setImageURI(Uri.parse(mPlayList.get(mCurPlayIndex).getImageUrl()));
			// 获取频谱
			mVisualizer.setupVisualizerFx(player.getAudioSessionId());

			int duration = player.getDuration();// 获取音频的时间
			mSeekBar.setMax(duration);// 设置SeekBar的最大值

			mMp3Title.setText(mPlayList.get(mCurPlayIndex).getName());
			mTotalTime.setText(FormatUtil.formatTime(duration));// 设置播放时间的总时长
			mTvState.setText("正在播放：");
			mBtnPlay.setBackgroundResource(R.drawable.player_landscape_btn_pause_style);
			player.start(); // 开始播放
			mIsPlayState = true;// 更新播放状态
			mIsLoadingComplete = true;

			/** 处理进度条 */
			mProcessThread = new ProcessThread(100);
			mProcessThread.start();

			new LoadImageThread().start();
		}
	};

	private OnErrorListener mPlayerOnErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			String error = "无法播放";
			// The message is chosen by the extra code; any other code keeps the generic text.
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				error = "音频格式不支持，无法播放";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				error = "数据传输错误，无法播放";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				error = "数据传输超时，无法播放";
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				error = "音频文件找不到，无法播放！";
				break;
			}
			CustomToast.makeText(AudioPlayerActivity.this, error,
					Toast.LENGTH_LONG).show();
			// Returning false makes MediaPlayer call the OnCompletionListener next, which finishes
			// this activity, so any playback error also closes the player.
			return false;
		}
	};

	private OnCompletionListener mPlayerOnCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mIsPlayState = false;
			mIsReleaseProcessThread = true;

			finish();
		}
	};

	private OnSeekCompleteListener mPlayerOnSeekCompleteListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {

		}
	};
	
	/**
	 * Screen on and off broadcasts reach only receivers registered in code, so this one is
	 * registered here and unregistered in onDestroy.
	 */
	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public void screenOn() {
		SystemLog.debug("AudioPlayerActivity", "screenOn", "screen on");
	}

	@Override
	public void screenOff() {
		SystemLog.debug("AudioPlayerActivity", "screenOff", "screen off");
		// Turning the screen off closes the player; onDestroy then releases it.
		finish();
	}
}
