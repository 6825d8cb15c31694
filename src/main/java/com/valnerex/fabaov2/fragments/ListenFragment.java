/*
 * Builds the listening tab: five recommended-audio tiles filled from the application's
 * recommendAudios list, plus a random-play button and a playlist button. Every button shares one
 * focus listener from FragmentListener, built around the activity's ibMask view. Tile clicks and
 * random-play responses each pack MusicInfo entries with absolute URLs into an ArrayList and pass
 * it to AudioPlayerActivity under the key audioPlayList, while the playlist button opens
 * AudioDirListActivity. onCreateView must run before any click, because the handlers read the
 * lists and application it sets. Page start and end are reported under PAGE_NAME on resume and
 * pause.
 */
package com.valnerex.fabaov2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valnerex.fabaov2.MyApplication;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.common.listener.FragmentListener;
import com.valnerex.fabaov2.listen.AudioDirListActivity;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.valnerex.player.AudioPlayerActivity;
import com.valnerex.player.MusicInfo;
import com.valnerex.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听法宝主界面片段
 * 
 */
public class ListenFragment extends Fragment {
	/**
	 * Set in onCreateView. Its recommendAudios list feeds both initUIData and the tile click
	 * handler.
	 */
	private MyApplication application;
	private ImageLoader imageLoader;
	private ImageButton mIbVideo1, mIbVideo2, mIbVideo3, mIbVideo4, mIbVideo5, mIbMask;
	/**
	 * Parallel to mArrayVideoNames and to recommendAudios: index i in each list refers to the same
	 * recommended item.
	 */
	private ArrayList<ImageButton> mArrayVideoBtns;
	private TextView mTvVideoName1, mTvVideoName2, mTvVideoName3, mTvVideoName4, mTvVideoName5;
	private ArrayList<TextView> mArrayVideoNames;
	private ImageButton mIbPlayList, mIbRandomPlay;
	/**
	 * Replaced on every successful random-play response and handed whole to the player.
	 */
	private ArrayList<MusicInfo> musics;
	private static final String PAGE_NAME = "ListenPage";

	/**
	 * Handles only the random-play and playlist buttons. Tiles use mBtnVideoClickListener, so any
	 * other id reaches default and does nothing.
	 */
	private View.OnClickListener audioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibRandomPlay:
				// The request is asynchronous, so the player can only start from its success
				// callback.
				getRandomAudio();
				break;
			case R.id.ibPlayList:
				Intent intent = new Intent(getActivity(),AudioDirListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listen, container, false);
		application = (MyApplication) getActivity().getApplication();
		// Fresh lists on each view creation, so a recreated view does not append its buttons after
		// those of an earlier view.
		mArrayVideoBtns = new ArrayList<ImageButton>();
		mArrayVideoNames = new ArrayList<TextView>();
		/** 顶部音频列表 */
		mIbVideo1 = (ImageButton) v.findViewById(R.id.ibVideo1);
		mIbVideo2 = (ImageButton) v.findViewById(R.id.ibVideo2);
		mIbVideo3 = (ImageButton) v.findViewById(R.id.ibVideo3);
		mIbVideo4 = (ImageButton) v.findViewById(R.id.ibVideo4);
		mIbVideo5 = (ImageButton) v.findViewById(R.id.ibVideo5);

		mTvVideoName1 = (TextView) v.findViewById(R.id.tvVideoName1);
		mTvVideoName2 = (TextView) v.findViewById(R.id.tvVideoName2);
		mTvVideoName3 = (TextView) v.findViewById(R.id.tvVideoName3);
		mTvVideoName4 = (TextView) v.findViewById(R.id.tvVideoName4);
		mTvVideoName5 = (TextView) v.findViewById(R.id.tvVideoName5);

		// The order of these adds fixes the index mapping: ibVideo1 is index 0 and ibVideo5 is
		// index 4.
		mArrayVideoBtns.add(mIbVideo1);
		mArrayVideoBtns.add(mIbVideo2);
		mArrayVideoBtns.add(mIbVideo3);
		mArrayVideoBtns.add(mIbVideo4);
		mArrayVideoBtns.add(mIbVideo5);

		mArrayVideoNames.add(mTvVideoName1);
		mArrayVideoNames.add(mTvVideoName2);
		mArrayVideoNames.add(mTvVideoName3);
		mArrayVideoNames.add(mTvVideoName4);
		mArrayVideoNames.add(mTvVideoName5);

		/** 随机播放，播放列表 */
		mIbRandomPlay = (ImageButton) v.findViewById(R.id.ibRandomPlay);
		mIbPlayList = (ImageButton) v.findViewById(R.id.ibPlayList);

		/** 焦点遮罩 */
		mIbMask = (ImageButton) getActivity().findViewById(R.id.ibMask);
		FragmentListener listener = new FragmentListener(mIbMask);
		View.OnFocusChangeListener ibFocusChangeListener = listener.getIbFocusChangeListener();

		for (ImageButton ib : mArrayVideoBtns) {
			ib.setOnFocusChangeListener(ibFocusChangeListener);
			ib.setOnClickListener(mBtnVideoClickListener);
		}

		mIbRandomPlay.setOnFocusChangeListener(ibFocusChangeListener);
		mIbRandomPlay.setOnClickListener(audioClickListener);
		mIbPlayList.setOnFocusChangeListener(ibFocusChangeListener);
		mIbPlayList.setOnClickListener(audioClickListener);
		// Runs last because it indexes the button and name lists filled above.
		initUIData();
		return v;
	}

	/** 初始化页面推荐的音频 */
	private void initUIData() {
		// Tiles are filled only when recommendAudios has exactly as many entries as there are
		// tiles, which is five. With three or zero entries, every tile keeps its layout image and
		// text.
		if (mArrayVideoBtns.size() == application.recommendAudios.size()) {
			imageLoader = ImageLoader.getInstance();
			// Configures the shared loader with defaults before displayImage is called.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			for (int index = 0; index < mArrayVideoBtns.size(); index++) {
				// imageUrl is a relative path, so it is joined to the fixed server base.
				imageLoader.displayImage("http://203.0.113.10:8080/cymevan/" + application.recommendAudios.get(index).imageUrl, mArrayVideoBtns.get(index));
				mArrayVideoNames.get(index).setText(application.recommendAudios.get(index).name);
			}
		}
	}

	/** 随机播放 */
	private void getRandomAudio() {
		RequestParams params = new RequestParams();
		// The method parameter selects the server operation for the shared API endpoint.
		params.put("method", HttpUtil.GetRandomAudio);
		HttpUtil.post("http://203.0.113.10:8080/cymevan/android/androidApi?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				// A new list for each response, so a second random play does not include the first
				// play's items.
				musics = new ArrayList<>();
				try {
					// Throws if "data" is missing, and the catch then starts nothing.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						MusicInfo music = new MusicInfo();
						music.setImageUrl("http://203.0.113.10:8080/cymevan/" + jo.getString("imageUrl"));
						music.setName(jo.getString("name"));
						// The voice field is a relative path, and it becomes the playable URL.
						music.setUrl("http://203.0.113.10:8080/cymevan/" + jo.getString("voice"));
						musics.add(music);
					}
					// An empty data array shows the toast instead of opening an empty player.
					if (musics.size() > 0) {
						Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
						Bundle data = new Bundle();
						data.putSerializable("audioPlayList", musics);
						intent.putExtras(data);
						startActivity(intent);
					} else {
						CustomToast.makeText(getActivity(),
								"\u4eb2\uff0c\u6570\u636e\u6ca1\u6709\u52a0\u8f7d\u4e0a\u54e6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002\u3002\u3002",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A parse failure part way leaves the earlier entries in musics, but no player
					// starts.
					e.printStackTrace();
				}
			}

		});
	}

	/** 顶部推荐音频播放 */
	private View.OnClickListener mBtnVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A linear search for the tile whose id matches the clicked view. For example,
			// clicking ibVideo3 stops with index 2.
			int index = 0;
			boolean isFind = false;
			for (; index < mArrayVideoBtns.size(); index++) {
				if (mArrayVideoBtns.get(index).getId() == v.getId()) {
					isFind = true;
					break;
				}
			}
			// The click needs both a matching tile and an entry at that index. If recommendAudios
			// holds two entries and the third tile is clicked, the toast is shown instead.
			if (isFind && index >= 0 && index < application.recommendAudios.size()) {
				Bundle data = new Bundle();
				Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
				MusicInfo mi = new MusicInfo();
				mi.setName(application.recommendAudios.get(index).name);
				mi.setImageUrl("http://203.0.113.10:8080/cymevan/" + application.recommendAudios.get(index).imageUrl);
				// The recommendation's video path becomes the play URL of a one-entry play list.
				mi.setUrl("http://203.0.113.10:8080/cymevan/" + application.recommendAudios.get(index).video);
				ArrayList<MusicInfo> mis = new ArrayList<MusicInfo>();
				mis.add(mi);
				data.putSerializable("audioPlayList", mis);
				intent.putExtras(data);
				startActivity(intent);
			} else {
				CustomToast.makeText(getActivity(),
						"\u4eb2\uff0c\u6570\u636e\u6ca1\u6709\u52a0\u8f7d\u4e0a\u54e6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002\u3002\u3002",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible span of the tab is recorded once.
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);

	}
}
