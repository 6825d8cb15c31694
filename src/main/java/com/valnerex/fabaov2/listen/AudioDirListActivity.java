/*
 * Lists the listen directories in a grid and starts AudioPlayerActivity with the tracks of the
 * chosen directory. onCreate backs the DirInfoAdapter with the listens list and fires getListens,
 * whose reply appends each directory and refreshes the grid. Tapping a cell calls getBooks with
 * that directory's id. The reply becomes a list of MusicInfo passed as one Serializable extra, or
 * a toast is shown if no track came back. Both requests are asynchronous, so the grid stays empty
 * until the first reply arrives.
 */
package com.valnerex.fabaov2.listen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevan.model.Listen;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.channel.DirInfoAdapter;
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
 * 播放列表: the listen directories; a chosen directory's audio books play as one play list.
 */
public class AudioDirListActivity extends Activity {
	private static final String PAGE_NAME = "AudioDirListPage";
	/**
	 * The API endpoint; every request names its operation in the method parameter.
	 */
	private static final String URL = "http://203.0.113.10:8080/cymevan/android/androidApi?";
	/**
	 * The prefix joined to the relative voice and image paths that the server returns.
	 */
	private static final String SERVER = "http://203.0.113.10:8080/cymevan/";
	private GridView mGridView;
	private ArrayList<Listen> listens;
	private DirInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_list);
		((TextView) findViewById(R.id.title)).setText("播放列表");
		mGridView = (GridView) findViewById(R.id.gridView);
		listens = new ArrayList<Listen>();
		// The anonymous subclass reads straight from listens, so changes to that list appear after
		// notifyDataSetChanged.
		adapter = new DirInfoAdapter(this) {
			@Override
			public int getCount() {
				return listens.size();
			}

			@Override
			protected String getImage(int position) {
				return listens.get(position).image;
			}

			@Override
			protected String getName(int position) {
				return listens.get(position).name;
			}
		};
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map one to one onto listens, because the grid has no header.
				getBooks(listens.get(position).id);
			}
		});
		getListens();
	}

	private void getListens() {
		RequestParams params = new RequestParams();
		params.put("method", HttpUtil.GetListen);
		HttpUtil.post(URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Items are appended one by one; a JSON error stops the loop at the failing
					// item and keeps the items parsed before it.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						Listen listen = new Listen();
						listen.id = jo.getInt("id");
						listen.name = jo.getString("name");
						listen.image = jo.getString("image");
						listens.add(listen);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so a partial list is still shown.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Gets the directory's books and plays them from the first. */
	private void getBooks(int listenId) {
		RequestParams params = new RequestParams();
		params.put("method", HttpUtil.GetLibraryBookList);
		params.put("PostID", String.valueOf(listenId));
		HttpUtil.post(URL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				// Built fresh for each tap, so each play list holds only the tracks of that
				// directory.
				ArrayList<MusicInfo> musics = new ArrayList<MusicInfo>();
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						MusicInfo music = new MusicInfo();
						music.setName(jo.getString("name"));
						music.setUrl(SERVER + jo.getString("voice"));
						music.setImageUrl(SERVER + jo.getString("imageUrl"));
						musics.add(music);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing fails on the very first item the list is empty, so the toast is shown
				// instead of opening the player.
				if (musics.size() > 0) {
					Intent intent = new Intent(AudioDirListActivity.this, AudioPlayerActivity.class);
					Bundle data = new Bundle();
					// ArrayList and MusicInfo are both Serializable, which lets the whole play
					// list travel in a single extra.
					data.putSerializable("audioPlayList", musics);
					intent.putExtras(data);
					startActivity(intent);
				} else {
					CustomToast.makeText(AudioDirListActivity.this,
							"\u4eb2\uff0c\u6570\u636e\u6ca1\u6709\u52a0\u8f7d\u4e0a\u54e6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002\u3002\u3002",
							Toast.LENGTH_LONG).show();
				}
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
