/*
 * Plays videos through the app's channel, latest-upload and history lists, served from the
 * server's seeded videos. Each test follows the started intent into VideoActivity and fakes
 * preparation by calling the ShadowVideoView's prepared listener by hand. Remote keys go straight
 * to onKeyDown, and the tests check the player's state, seek position, toasts and loaded path. The
 * last test checks that a screen-off broadcast finishes the player and that no progress message
 * stays queued after it is destroyed.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.cymevan.model.Video;
import com.valnerex.fabaov2.channel.VideoListActivity;
import com.valnerex.fabaov2.recommend.HistoryActivity;
import com.valnerex.fabaov2.recommend.LastUpgradeVideoListActivity;
import com.valnerex.player.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class VideoTest extends StandInTestCase {

    /** Waits for the grid's videos, then plays the one at position. */
    private static VideoActivity play(VideoListActivity list, int count, int position) {
        GridView grid = (GridView) list.findViewById(R.id.gridView);
        // The adapter fills from the server's response, which arrives asynchronously, so the
        // looper is pumped until exactly count items show.
        waitFor(() -> grid.getAdapter().getCount() == count);
        // Passes no view, only the position as both position and id, so the item listener must not
        // rely on the clicked view.
        grid.performItemClick(null, position, position);
        return next(list, VideoActivity.class);
    }

    private static ArrayList<Video> videos(VideoActivity player) {
        // The list the player was started with, which is how the tests see its order and names.
        return player.getIntent().getParcelableArrayListExtra("videos");
    }

    /** The player once its video is prepared, with the shadow that plays it. */
    private static ShadowVideoView prepare(VideoActivity player, int duration) {
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The duration must be set before onPrepared runs, since it is what the controller shows.
        // The shadow never prepares by itself, so the listener is called by hand with a null
        // MediaPlayer.
        video.setDuration(duration);
        video.getOnPreparedListener().onPrepared(null);
        return video;
    }

    private static void press(VideoActivity player, int... keys) {
        for (int key : keys) {
            // Only key-down events are sent, and they go straight to onKeyDown, so the player's
            // own key handling does all the work without view focus dispatch.
            player.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    @Test
    public void channelListsItsVideosAndPlaysTheChosenOne() {
        MainActivity main = startMain();
        click(main, R.id.ibChannel3);
        VideoListActivity list = next(main, VideoListActivity.class);
        assertEquals("法制新闻", ((TextView) list.findViewById(R.id.title)).getText().toString());
        VideoActivity player = play(list, 2, 1);
        // The player receives the whole channel list plus the chosen index, rather than a single
        // video.
        assertEquals("法制新闻：交通新规", videos(player).get(1).name);
        assertEquals(1, player.getIntent().getIntExtra("position", -1));
        assertEquals("http://203.0.113.10:8080/cymevan/video/6.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void latestUpgradesComeNewestFirstAndPlay() {
        MainActivity main = startMain();
        click(main, R.id.ibLastUpgrade);
        VideoListActivity list = next(main, LastUpgradeVideoListActivity.class);
        assertEquals("最新法规", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // All 20 seeded videos arrive sorted by update time, newest first, and the first one is
        // played.
        VideoActivity player = play(list, 20, 0);
        assertEquals("禁毒窗口：识毒防毒", videos(player).get(0).name);
        assertEquals("庭审实录：离婚财产分割庭审", videos(player).get(19).name);
    }

    @Test
    public void historyListsPlayedVideosNewestFirstAndPlaysThem() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.ibChannel1);
        VideoListActivity channel = next(main, VideoListActivity.class);
        // Plays item 0, then item 1, then item 0 again. The sleeps keep the plays apart in time,
        // so the newest-first order has no ties.
        prepare(play(channel, 2, 0), 1000);
        Thread.sleep(5);
        prepare(play(channel, 2, 1), 1000);
        Thread.sleep(5);
        prepare(play(channel, 2, 0), 1000);

        click(main, R.id.ibPlayHistory);
        VideoListActivity history = next(main, HistoryActivity.class);
        // Two entries after three plays: the video played twice is listed once, and it comes first
        // as the latest played.
        VideoActivity player = play(history, 2, 1);
        assertEquals("揭秘档案：谍影追踪", videos(player).get(0).name);
        assertEquals("揭秘档案：悬案重查", videos(player).get(1).name);
        assertEquals("http://203.0.113.10:8080/cymevan/video/2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        // The history list is read from a database, and its cursors must be closed by the time it
        // has played.
        assertCursorsClosed();
    }

    @Test
    public void controllerPlaysPausesSeeksAndMovesThroughTheList() {
        MainActivity main = startMain();
        click(main, R.id.ibChannel2);
        VideoActivity player = play(next(main, VideoListActivity.class), 2, 0);
        // 3725000 ms is 3725 seconds, 1 h 2 min 5 s, hence the 01:02:05 below.
        ShadowVideoView video = prepare(player, 3725000);
        // Reads the private controlPopupWindow field by reflection, so renaming that field breaks
        // this test.
        PopupWindow controller = ReflectionHelpers.getField(player, "controlPopupWindow");
        View controls = controller.getContentView();
        assertEquals("01:02:05", ((TextView) controls.findViewById(R.id.duration)).getText().toString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The focus starts on play/pause, so the first OK pauses.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // After the pause, the play/pause button shows the arrow image.
        assertEquals(R.drawable.arrow, shadowOf(((ImageButton) controls.findViewById(R.id.button3)).getDrawable())
                .getCreatedFromResId());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The controller hides by itself, and D-pad up shows it again, focused on play/pause.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The popup's width serves as the shown or hidden signal here.
        assertTrue(controller.getWidth() > 0);
        // Six seconds of looper time run the delayed hide.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, controller.getWidth());
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(controller.getWidth() > 0);
        assertTrue(controls.findViewById(R.id.button3).isFocused());

        // One step right reaches the forward button, and two OKs take the position from 0 to 40000
        // ms, 20000 per press.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        VideoView view = (VideoView) player.findViewById(R.id.videoView);
        assertEquals(40000, view.getCurrentPosition());
        // Two steps left reach the back button, and one OK goes from 40000 back to 20000.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(20000, view.getCurrentPosition());
        // 250 ms of looper time let the progress update write 00:00:20.
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("00:00:20", ((TextView) controls.findViewById(R.id.has_played)).getText().toString());

        // One more step left reaches the previous-video button. At item 0 it only shows a toast.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("前面没有了", ShadowToast.getTextOfLatestToast());
        // Four steps right reach the next-video button, which loads the channel's second item.
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://203.0.113.10:8080/cymevan/video/4.mp4", video.getVideoPath());
        // On the last item, next only shows a toast.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("后面没有了", ShadowToast.getTextOfLatestToast());
        // Back to the previous-video button, which returns to the first item.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://203.0.113.10:8080/cymevan/video/3.mp4", video.getVideoPath());
    }

    @Test
    public void screenOffClosesThePlayerAndItsProgressStops() {
        MainActivity main = startMain();
        click(main, R.id.ibLawVideo);
        // Built directly from the started intent rather than through next(), so the controller is
        // kept for the pause, stop and destroy that follow.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoActivity player = controller.get();
        prepare(player, 1000);
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast finishes the player asynchronously, so the looper is pumped
        // until it reports finishing.
        waitFor(player::isFinishing);
        controller.pause().stop().destroy();
        // The player's handler must hold no message with what 0 after destroy, or progress updates
        // would keep firing on a dead activity.
        assertFalse(((Handler) ReflectionHelpers.getField(player, "myHandler")).hasMessages(0));
    }
}
