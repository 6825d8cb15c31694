/*
 * Shows a grid of videos and opens the player on a tap. onCreate wires a grid adapter over the
 * shared videos list, then calls loadVideos. loadVideos builds request parameters and hands them
 * to requestVideos, which posts them and parses the JSON reply into Video objects. showVideos
 * appends those videos and refreshes the grid. Subclasses can override getListTitle and
 * loadVideos.
 */
package com.valnerex.fabaov2.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cymevan.model.Video;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.valnerex.player.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's videos in the dir_list grid; the chosen one plays in VideoActivity with the whole
 * list. The latest-upgrade and history lists extend it and only load other videos.
 */
public class VideoListActivity extends Activity {
    private TextView mTvTitle;
    private GridView mGridView;
    /**
     * Backs both the grid and the player intent, and it only grows.
     */
    private ArrayList<Video> videos;
    private DirInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dir_list);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvTitle.setText(getListTitle());
        mGridView = (GridView) findViewById(R.id.gridView);
        videos = new ArrayList<Video>();
        // The adapter reads counts and cells from videos at call time, so notifyDataSetChanged
        // after an append is enough to show new items.
        adapter = new DirInfoAdapter(this) {
            @Override
            public int getCount() {
                return videos.size();
            }

            @Override
            protected String getImage(int position) {
                return videos.get(position).image;
            }

            @Override
            protected String getName(int position) {
                return videos.get(position).name;
            }
        };
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player gets the full list plus the tapped index, so tapping the third tile
                // sends position 2 with every video.
                Intent intent = new Intent(VideoListActivity.this, VideoActivity.class);
                intent.putParcelableArrayListExtra("videos", videos);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // This runs last because showVideos needs the adapter created above.
        loadVideos();
    }

    protected String getListTitle() {
        return getIntent().getStringExtra("title");
    }

    /** Asks for the videos of channel "type". */
    protected void loadVideos() {
        RequestParams params = new RequestParams();
        params.put("method", HttpUtil.GetHorizonVideoList);
        // If the intent has no "type" extra, this sends 1.
        params.put("Type", String.valueOf(getIntent().getIntExtra("type", 1)));
        requestVideos(params);
    }

    protected void requestVideos(RequestParams params) {
        HttpUtil.post("http://203.0.113.10:8080/cymevan/android/androidApi?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                List<Video> list = new ArrayList<Video>();
                // Videos are added one by one, so parsing stops at the first bad entry but keeps
                // earlier ones. For example, if the third entry lacks "imageUrl", the first two
                // still show.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        Video video = new Video();
                        video.id = jo.getInt("id");
                        video.name = jo.getString("name");
                        // The server comes without the trailing '/', as in the Cymevan365 list.
                        video.server = jo.getString("server") + "/";
                        video.video = jo.getString("video");
                        video.image = jo.getString("imageUrl");
                        video.info = "";
                        list.add(video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached even after a JSONException, with a partial or empty list.
                showVideos(list);
            }
        });
    }

    protected void showVideos(List<Video> list) {
        // This appends, not replaces, so a second load adds its results after the existing ones.
        videos.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
