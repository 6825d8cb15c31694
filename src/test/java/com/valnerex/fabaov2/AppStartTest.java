/*
 * Robolectric tests built on StandInTestCase. The first waits for the app's recommendation lists
 * to load, then builds MainActivity and checks its five pager pages and tab labels. The second
 * records which HTTP method reaches the service when HttpUtil.post is called.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnerex.fabaov2.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends StandInTestCase {

    @Test
    public void startsWithRecommendationsFivePagesAndTabBar() {
        // The audio list reaching 5 is the signal that loading is done; only then is the video
        // count checked.
        waitFor(() -> app().recommendAudios.size() == 5);
        assertEquals(2, app().recommendVideos.size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // A freshly built MainActivity opens on the first page.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("推荐", ((TextView) main.findViewById(R.id.tv_recommend)).getText().toString());
        assertEquals("工具", ((TextView) main.findViewById(R.id.tool)).getText().toString());
    }

    @Test
    public void postSendsAPostWhateverTheHandler() throws Exception {
        // Cleared first, so the only entry afterwards comes from this call, answered with status
        // 200 and an empty JSON object.
        answeredMethods.clear();
        withServiceAnswering(200, "{}", () -> {
            // A plain AsyncHttpResponseHandler is passed instead of a JSON handler, to show that
            // the verb does not depend on the handler type.
            HttpUtil.post("http://203.0.113.10:8080/cymevan/android/androidApi?",
                    new RequestParams("method", HttpUtil.GetRecommend), new AsyncHttpResponseHandler());
            waitFor(() -> !answeredMethods.isEmpty());
        });
        assertEquals("POST", answeredMethods.get(0));
    }
}
