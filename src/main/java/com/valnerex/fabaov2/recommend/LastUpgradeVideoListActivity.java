/*
 * Fills VideoListActivity's list through requestVideos, under its own title, with a request whose
 * only parameter is the GetNearUpdate method name.
 */
package com.valnerex.fabaov2.recommend;

import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.channel.VideoListActivity;
import com.valnerex.fabaov2.utils.HttpUtil;

/**
 * 最新法规: the most recently updated videos, newest first.
 */
public class LastUpgradeVideoListActivity extends VideoListActivity {

    @Override
    protected String getListTitle() {
        return "最新法规";
    }

    @Override
    protected void loadVideos() {
        RequestParams params = new RequestParams();
        params.put("method", HttpUtil.GetNearUpdate);
        requestVideos(params);
    }
}
