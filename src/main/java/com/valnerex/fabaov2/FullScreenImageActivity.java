/*
 * Shows one drawable full screen. The caller passes the drawable's resource id as the int extra
 * "fullScreenImage", as MainActivity's contact-us click does.
 */
package com.valnerex.fabaov2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class FullScreenImageActivity extends Activity {
    private ImageView mIvFullScreenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);
        
        mIvFullScreenImage = (ImageView) findViewById(R.id.ivFullScreenImage);
        Intent intent = getIntent();
        Bundle resBag = intent.getExtras();
        // The intent must carry extras; if the Bundle lacks the key, getInt returns 0 rather than
        // a resource id.
        int fullScreenImageId = resBag.getInt("fullScreenImage");
        mIvFullScreenImage.setImageResource(fullScreenImageId);
    }
}
