/*
 * Builds the recommendation tab: seven image buttons share one focus listener, built around the
 * activity's ibMask, and one click listener that opens a screen chosen by view id. The law-video
 * tile shows the first entry of the application's recommendVideos and plays it as a single Video.
 * The Cymevan365 button opens a dialog. That dialog's list fills asynchronously from a server
 * request into the videos field, which DialogAdapter and the dialog's listeners read. A pre-draw
 * listener added in onActivityCreated moves focus to the read-service button once, before the
 * first frame, and page start and end are reported on resume and pause.
 */
package com.valnerex.fabaov2.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevan.model.Recommend;
import com.cymevan.model.Video;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valnerex.fabaov2.FullScreenImageActivity;
import com.valnerex.fabaov2.MainActivity;
import com.valnerex.fabaov2.MyApplication;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.advice.AdvisoryActivity;
import com.valnerex.fabaov2.common.listener.FragmentListener;
import com.valnerex.fabaov2.recommend.FindLawyerActivity;
import com.valnerex.fabaov2.recommend.HistoryActivity;
import com.valnerex.fabaov2.recommend.LastUpgradeVideoListActivity;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.valnerex.player.VideoActivity;
import com.valnerex.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐主界面片段
 */
public class RecommendFragment extends Fragment {
	private MyApplication application;
	private ImageButton mIbReadServices, mIbCymevan365, mIbFindLaw, mIbAdvice, mIbLawVideo, mIbLastUpgrade, mIbPlayHistory, mIbMask;
	private TextView mTvLawVideo;
	/**
	 * The pre-draw callback fires before every frame, so this flag limits the focus request to the
	 * first one.
	 */
	private boolean isMeasured = false;
	private ImageLoader imageLoader;
	private DialogAdapter adapter;
	/**
	 * Read by both the dialog adapter and the player intent. It is recreated each time the
	 * Cymevan365 dialog opens.
	 */
	private ArrayList<Video> videos;
	private static final String PAGE_NAME = "RecommendPage";

	private View.OnClickListener ibClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One Bundle per click. Only the two cases that pass a drawable id under
			// fullScreenImage fill it.
			Bundle data = new Bundle();
			switch (v.getId()) {
			case R.id.ibReadService:// 阅读服务条款
				Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
				data.putInt("fullScreenImage", R.drawable.fs_read_services);
				intent.putExtras(data);
				startActivity(intent);
				break;
			case R.id.ibAdvice:// 法律咨询
				Intent advice = new Intent(getActivity(), AdvisoryActivity.class);
				// Reuses the fullScreenImage key with a different drawable, for AdvisoryActivity.
				data.putInt("fullScreenImage", R.drawable.fs_advice);
				advice.putExtras(data);
				startActivity(advice);
				break;
			case R.id.ibCymevan365:// Cymevan365
				// Each click builds a new dialog, and dialogView also starts a new data request
				// for it.
				Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
				dialog.setContentView(dialogView());
				dialog.show();
				break;
			case R.id.ibFindLaw:// 寻找律师
				Intent findLaw = new Intent(getActivity(), FindLawyerActivity.class);
				startActivity(findLaw);
				break;
			case R.id.ibLawVideo:// 推荐法律视频
				// Needs a non-null, non-empty list, and uses only its first element.
				if (application.recommendVideos != null && application.recommendVideos.size() > 0) {
					Intent video = new Intent(getActivity(), VideoActivity.class);
					// This local list hides the field videos, so the Cymevan365 dialog data is
					// untouched.
					ArrayList<Video> videos = new ArrayList<Video>();
					Video videoItem = new Video();
					Recommend rm = application.recommendVideos.get(0);
					// The id is fixed at 0 and info is left empty, because only name, imageUrl and
					// video are copied from the Recommend.
					videoItem.id = 0;
					videoItem.name = rm.name;
					videoItem.image = rm.imageUrl;
					videoItem.video = rm.video;
					// Recommended videos hold paths relative to this fixed base. Cymevan365 items
					// instead take their server from the response.
					videoItem.server = "http://203.0.113.10:8080/cymevan/";
					videoItem.info = "";
					videos.add(videoItem);
					video.putParcelableArrayListExtra("videos", videos);
					// Position 0 selects the single item in the list.
					video.putExtra("position", 0);
					startActivity(video);
				} else {
					CustomToast.makeText(getActivity(),
							"\u4eb2\uff0c\u6570\u636e\u6ca1\u6709\u52a0\u8f7d\u4e0a\u54e6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002\u3002\u3002",
							Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.ibLastUpgrade:// 最新法规
				Intent lastUpgrade = new Intent(getActivity(), LastUpgradeVideoListActivity.class);
				startActivity(lastUpgrade);
				break;
			case R.id.ibPlayHistory:// 播放历史
				Intent playHistory = new Intent(getActivity(), HistoryActivity.class);
				startActivity(playHistory);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		application = (MyApplication) getActivity().getApplication();
		View v = inflater.inflate(R.layout.recommend, container, false);
		/** 阅读服务条款 */
		mIbReadServices = (ImageButton) v.findViewById(R.id.ibReadService);
		/** Cymevan365 */
		mIbCymevan365 = (ImageButton) v.findViewById(R.id.ibCymevan365);
		/** 寻找律师 */
		mIbFindLaw = (ImageButton) v.findViewById(R.id.ibFindLaw);
		/** 法律咨询 */
		mIbAdvice = (ImageButton) v.findViewById(R.id.ibAdvice);
		/** 法宝视频播放 */
		mIbLawVideo = (ImageButton) v.findViewById(R.id.ibLawVideo);
		mTvLawVideo = (TextView) v.findViewById(R.id.tvLawVideo);
		imageLoader = ImageLoader.getInstance();
		// Configures the shared loader with defaults before the tile image is displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Fills the tile only when there is at least one recommendation, because get(0) would fail
		// on an empty list. Otherwise the tile keeps its layout image and text.
		if (application.recommendVideos.size() > 0) {
			imageLoader.displayImage("http://203.0.113.10:8080/cymevan/" + application.recommendVideos.get(0).imageUrl, mIbLawVideo);
			mTvLawVideo.setText(application.recommendVideos.get(0).name);
		}
		/** 最新法规 */
		mIbLastUpgrade = (ImageButton) v.findViewById(R.id.ibLastUpgrade);
		/** 播放历史 */
		mIbPlayHistory = (ImageButton) v.findViewById(R.id.ibPlayHistory);
		/** 焦点遮罩 */
		mIbMask = (ImageButton) getActivity().findViewById(R.id.ibMask);

		// The cast requires the host activity to be a MainActivity, or a ClassCastException is
		// thrown.
		MainActivity activity = (MainActivity) getActivity();
		System.out.println(activity.LEFT);
		/** 焦点监听 */
		FragmentListener listener = new FragmentListener(mIbMask);
		View.OnFocusChangeListener ibFocusChangeListener = listener.getIbFocusChangeListener();

		mIbReadServices.setOnFocusChangeListener(ibFocusChangeListener);
		mIbCymevan365.setOnFocusChangeListener(ibFocusChangeListener);
		mIbFindLaw.setOnFocusChangeListener(ibFocusChangeListener);
		mIbAdvice.setOnFocusChangeListener(ibFocusChangeListener);
		mIbLawVideo.setOnFocusChangeListener(ibFocusChangeListener);
		mIbLastUpgrade.setOnFocusChangeListener(ibFocusChangeListener);
		mIbPlayHistory.setOnFocusChangeListener(ibFocusChangeListener);

		mIbReadServices.setOnClickListener(ibClickListener);
		mIbCymevan365.setOnClickListener(ibClickListener);
		mIbFindLaw.setOnClickListener(ibClickListener);
		mIbAdvice.setOnClickListener(ibClickListener);
		mIbLawVideo.setOnClickListener(ibClickListener);
		mIbLastUpgrade.setOnClickListener(ibClickListener);
		mIbPlayHistory.setOnClickListener(ibClickListener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mIbReadServices is already set.
		ViewTreeObserver observer = mIbReadServices.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isMeasured) {// 首次绘制前让阅读服务条款按钮获得焦点
					isMeasured = true;
					mIbReadServices.requestFocus();
				}
				// Returning true lets every frame draw; false would cancel that draw.
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/** Cymevan365 */
	private View dialogView() {
		// Inflated with no parent, and the dialog's setContentView attaches it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.cymevan365_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.lvCymevanItems);
		final ImageView image = (ImageView) view.findViewById(R.id.ivCymevanImg);
		final TextView name = (TextView) view.findViewById(R.id.tvCymevanName);
		final TextView info = (TextView) view.findViewById(R.id.tvCymevanTitle);
		// A new list and adapter for each dialog, so earlier items never repeat. The list starts
		// empty and fills when getCymevan365Data responds.
		videos = new ArrayList<Video>();
		adapter = new DialogAdapter();
		listView.setAdapter(adapter);
		// Moving the selection, for example with arrow keys, updates the preview image, name and
		// info from videos at the selected position.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Joins the image path to the fixed base, not to the item's server field.
				imageLoader.displayImage("http://203.0.113.10:8080/cymevan/" + videos.get(position).image, image);
				name.setText(videos.get(position).name);
				info.setText(videos.get(position).info);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the whole list with the clicked position, so the player starts at that
				// item.
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putParcelableArrayListExtra("videos", videos);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		getCymevan365Data();
		return view;
	}

	private void getCymevan365Data() {
		RequestParams params = new RequestParams();
		params.put("method", HttpUtil.GetCymevan365);
		HttpUtil.post("http://203.0.113.10:8080/cymevan/android/androidApi?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						Video video = new Video();
						// getInt and getString throw JSONException when a key is missing, which
						// stops the loop at that item.
						video.id = jo.getInt("id");
						video.name = jo.getString("name");
						// Appends a slash so that relative paths can follow the server value. For
						// example, "s" becomes "s/".
						video.server = jo.getString("server") + "/";
						video.info = jo.getString("info");
						video.image = jo.getString("image");
						video.video = jo.getString("video");
						videos.add(video);
					}
					// Rows appear only after this notify. Items added before a JSONException stay
					// in the list, and the notify in the catch shows them.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** dialog适配器 */
	class DialogAdapter extends BaseAdapter {

		/**
		 * Reads the field videos, so the count is zero and the list is empty until the response
		 * arrives.
		 */
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return constants. The listeners index videos by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView for every row, with convertView not used. Each row is 50 pixels tall,
			// and the text size is taken from an integer resource.
			TextView textView = new TextView(getActivity());
			textView.setText(videos.get(position).name);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 50));
			textView.setTextSize(getActivity().getResources().getInteger(R.integer.cymevan365_dialog_item_textsize));
			textView.setPadding(10, 0, 10, 0);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			return textView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, under this tab's PAGE_NAME.
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);

	}
}
