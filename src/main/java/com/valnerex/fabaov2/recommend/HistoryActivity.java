/*
 * Reuses VideoListActivity's list with its own title and fills it synchronously from the local
 * history database rather than from the network.
 */
package com.valnerex.fabaov2.recommend;

import com.valnerex.fabaov2.channel.VideoListActivity;
import com.valnerex.fabaov2.database.DBUtils;

/**
 * 播放历史: the videos played before, newest first.
 */
public class HistoryActivity extends VideoListActivity {

    @Override
    protected String getListTitle() {
        return "播放历史";
    }

    @Override
    protected void loadVideos() {
        showVideos(new DBUtils(this).queryAll());
    }
}
