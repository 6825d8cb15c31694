/*
 * Checks the main screen: how tab focus, tab text size and the ViewPager page follow one another,
 * the focus mask drawn around the focused button, the buttons that open full-screen images, the
 * back key, the daily-video dialog and the law-video button. Text sizes are compared in sp, so the
 * checks hold at any screen density. Page indexes are read through MainActivity's static getters
 * for the current and the previous page.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevan.model.Video;
import com.valnerex.player.VideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class MainActivityTest extends StandInTestCase {

    private static float sp(TextView view) {
        // Divides the pixel size by scaledDensity; for example, 60 px at a scaledDensity of 2
        // gives 30 sp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void tabFocusAndPagingFollowEachOther() {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        TextView recommend = (TextView) main.findViewById(R.id.tv_recommend);
        TextView channel = (TextView) main.findViewById(R.id.channel);
        TextView tool = (TextView) main.findViewById(R.id.tool);
        // The selected tab is 30 sp and the others are 24 sp.
        assertEquals(30f, sp(recommend), 0.01f);
        // The first button takes the focus, and the focus mask frames it, 5 px each side.
        View readService = main.findViewById(R.id.ibReadService);
        waitFor(readService::hasFocus);
        ViewGroup.MarginLayoutParams mask = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.ibMask).getLayoutParams();
        // The mask is 10 px wider than the button and starts 5 px left of it in window
        // coordinates.
        assertEquals(readService.getWidth() + 10, mask.width);
        int[] at = new int[2];
        readService.getLocationInWindow(at);
        assertEquals(at[0] - 5, mask.leftMargin);

        // Focusing the channel tab moves the pager to page 1, enlarges that tab and shrinks the
        // recommend tab.
        assertTrue(channel.requestFocus());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(30f, sp(channel), 0.01f);
        assertEquals(24f, sp(recommend), 0.01f);

        // Paging in the other direction moves the focus to the matching tab. The previous page
        // index then holds 1, the page that was left.
        pager.setCurrentItem(4);
        assertTrue(tool.hasFocus());
        assertEquals(30f, sp(tool), 0.01f);
        assertEquals(24f, sp(channel), 0.01f);
        assertEquals(4, MainActivity.getCurPageIndex());
        assertEquals(1, MainActivity.getLastPageIndex());
    }

    @Test
    public void contactUsAndReadServiceShowTheirFullScreenImages() {
        MainActivity main = startMain();
        click(main, R.id.concact_us);
        FullScreenImageActivity contact = next(main, FullScreenImageActivity.class);
        ImageView image = (ImageView) contact.findViewById(R.id.ivFullScreenImage);
        assertEquals(R.drawable.fs_contact_us, shadowOf(image.getDrawable()).getCreatedFromResId());

        click(main, R.id.ibReadService);
        FullScreenImageActivity terms = next(main, FullScreenImageActivity.class);
        image = (ImageView) terms.findViewById(R.id.ivFullScreenImage);
        assertEquals(R.drawable.fs_read_services, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backReturnsToFirstPageThenAsksBeforeExit() {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Back on any page other than the first returns to page 0, consumes the key and shows no
        // dialog.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Back on page 0 shows the exit dialog, and its No button closes the dialog and leaves the
        // activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出吗？", ((TextView) exit.findViewById(R.id.tv_msg_message)).getText().toString());
        assertTrue(exit.findViewById(R.id.msg_btn_no).performClick());
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void cymevan365ListsSelectsAndPlaysTheList() {
        MainActivity main = startMain();
        click(main, R.id.ibCymevan365);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.lvCymevanItems);
        // The dialog's list fills after a server reply with 3 items.
        waitFor(() -> items.getAdapter().getCount() == 3);

        // Selecting row 1 updates the dialog's name and title fields for that item.
        items.setSelection(1);
        TextView name = (TextView) dialog.findViewById(R.id.tvCymevanName);
        waitFor(() -> name.getText().toString().equals("每日一法：借条怎么写"));
        assertEquals("一张规范借条的要素。", ((TextView) dialog.findViewById(R.id.tvCymevanTitle)).getText().toString());

        // Clicking row 1 starts VideoActivity with all 3 videos and position 1, and the video view
        // plays the second video's path.
        items.performItemClick(items.getChildAt(1), 1, 0);
        VideoActivity player = next(main, VideoActivity.class);
        ArrayList<Video> videos = player.getIntent().getParcelableArrayListExtra("videos");
        assertEquals(3, videos.size());
        assertEquals(1, player.getIntent().getIntExtra("position", -1));
        assertEquals("http://203.0.113.10:8080/cymevan/video/c2.mp4", shadowOf(
                (android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void lawVideoPlaysTheFirstRecommendationOrSaysNoneLoaded() {
        MainActivity main = startMain();
        click(main, R.id.ibLawVideo);
        VideoActivity player = next(main, VideoActivity.class);
        assertEquals("http://203.0.113.10:8080/cymevan/video/10.mp4", shadowOf(
                (android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());

        // With no recommended videos the button starts nothing and shows the not-loaded toast
        // instead.
        app().recommendVideos.clear();
        click(main, R.id.ibLawVideo);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("亲，数据没有加载上哦，请检查网络。。。", toast.getText().toString());
    }
}
