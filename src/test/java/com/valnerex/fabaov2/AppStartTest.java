package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends StandInTestCase {

    @Test
    public void startsWithRecommendationsFivePagesAndTabBar() {
        waitFor(() -> app().recommendAudios.size() == 5);
        assertEquals(2, app().recommendVideos.size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("推荐", ((TextView) main.findViewById(R.id.tv_recommend)).getText().toString());
        assertEquals("工具", ((TextView) main.findViewById(R.id.tool)).getText().toString());
    }
}
