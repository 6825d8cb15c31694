package com.valnerex.fabaov2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Inflates only the dir_list layout; no data is loaded here.
 */
public class VideoListActivity extends Activity {
    private TextView mTvTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dir_list);
    }

}
