/*
 * Covers audio playback. The main screen's recommended and random-play buttons and the directory
 * grid each start AudioPlayerActivity with a serialized list of MusicInfo stored under
 * audioPlayList. The player itself is also built directly with a list made in the test. Player
 * tests first set a ShadowMediaPlayer info provider that gives every source a 65000 ms duration
 * and a set preparation delay, so any state that depends on preparation appears only after the
 * main looper is idled past that delay. The private fields mPlayer and mVisualizer are reached by
 * reflection so the shadows can be driven.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnerex.fabaov2.listen.AudioDirListActivity;
import com.valnerex.player.AudioPlayerActivity;
import com.valnerex.player.MusicInfo;
import com.valnerex.player.VisualizerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ListenTest extends StandInTestCase {

    @SuppressWarnings("unchecked")
    private static ArrayList<MusicInfo> playList(AudioPlayerActivity player) {
        // The list is read back with an unchecked cast from the intent's extras under the same key
        // the screens write it to.
        return (ArrayList<MusicInfo>) player.getIntent().getExtras().getSerializable("audioPlayList");
    }

    private static AudioPlayerActivity startedPlayer(android.app.Activity from) {
        // Random play and the directory grid start the player only after a server reply, so the
        // started intent is awaited before next reads it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, AudioPlayerActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedSlotsPlayTheirAudioOrSayNoneLoaded() {
        MainActivity main = startMain();
        click(main, R.id.ibVideo2);
        AudioPlayerActivity player = next(main, AudioPlayerActivity.class);
        // This slot starts a list of exactly one track, its recommended audio.
        assertEquals(1, playList(player).size());
        assertEquals("继承法讲座", playList(player).get(0).getName());
        assertEquals("http://203.0.113.10:8080/cymevan/audio/2.mp3", playList(player).get(0).getUrl());

        // Clearing indices 3 and 4 makes the recommendation list too short for the fifth slot.
        // That slot then starts nothing and shows its toast through a custom layout's message
        // view.
        app().recommendAudios.subList(3, 5).clear();
        click(main, R.id.ibVideo5);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("亲，数据没有加载上哦，请检查网络。。。",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void randomPlayPlaysAListPickedFromTheServer() {
        MainActivity main = startMain();
        click(main, R.id.ibRandomPlay);
        ArrayList<MusicInfo> musics = playList(startedPlayer(main));
        // Random play picks five tracks, and each must be one of the server's audio files 1 to 8.
        assertEquals(5, musics.size());
        for (MusicInfo music : musics) {
            assertTrue(music.getUrl(), music.getUrl().matches("http://203\\.0\\.113\\.10:8080/cymevan/audio/[1-8]\\.mp3"));
        }
    }

    @Test
    public void playListShowsDirectoriesAndPlaysADirectorysBooks() {
        MainActivity main = startMain();
        click(main, R.id.ibPlayList);
        AudioDirListActivity dirs = next(main, AudioDirListActivity.class);
        GridView grid = (GridView) dirs.findViewById(R.id.gridView);
        // The grid holds 3 directories. Clicking the first one plays its three books in server
        // order.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        ArrayList<MusicInfo> books = playList(startedPlayer(dirs));
        assertEquals(Arrays.asList("婚姻法讲座", "继承法讲座", "劳动法讲座"),
                Arrays.asList(books.get(0).getName(), books.get(1).getName(), books.get(2).getName()));
        assertEquals("http://203.0.113.10:8080/cymevan/images/book3.png", books.get(2).getImageUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerPlaysPausesSkipsSeeksAndShowsCoverAndWaveform() {
        // A 10 ms preparation delay is why 20 ms of idling is enough for playback to have started.
        // The duration of 65000 ms, which is 1 minute 5 seconds, is shown as 01:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 10));
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        for (int i = 1; i <= 2; i++) {
            MusicInfo music = new MusicInfo();
            music.setName("book " + i);
            music.setUrl("http://203.0.113.10:8080/cymevan/audio/" + i + ".mp3");
            music.setImageUrl("http://203.0.113.10:8080/cymevan/images/book" + i + ".png");
            list.add(music);
        }
        Bundle data = new Bundle();
        data.putSerializable("audioPlayList", list);
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent().putExtras(data)).setup().get();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        MediaPlayer media = ReflectionHelpers.getField(player, "mPlayer");
        assertTrue(media.isPlaying());
        assertEquals("book 1", text(player, R.id.activity_player_title));
        assertEquals("正在播放：", text(player, R.id.activity_player_state));
        assertEquals("01:05", text(player, R.id.activity_player_tv_time_total));

        // The cover is downloaded from the server and turned in.
        ImageView cover = (ImageView) player.findViewById(R.id.activity_player_cover);
        // The animation starts once the cover is set, and idling 600 ms lets the downloaded image
        // land. The server's cover is 300 px wide.
        waitFor(() -> cover.getAnimation() != null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(300, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        // Each capture of the visualizer is drawn as a waveform.
        VisualizerView waveform = (VisualizerView) player.findViewById(R.id.activity_player_visualizer);
        Visualizer visualizer = ReflectionHelpers.getField(waveform, "mVisualizer");
        ShadowVisualizer shadowVisualizer = Shadow.extract(visualizer);
        // Each sample is a sine of amplitude 100 centred on 128, the midpoint of the visualizer's
        // unsigned 8-bit samples, so the values run from 28 to 228 before the cast to byte.
        shadowVisualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (128 + 100 * Math.sin(i / 10.0));
                }
                return Visualizer.SUCCESS;
            }
        });
        shadowVisualizer.triggerDataCapture();
        Bitmap drawn = Bitmap.createBitmap(waveform.getWidth(), waveform.getHeight(), Bitmap.Config.ARGB_8888);
        waveform.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // A flat one-pixel line would colour at most one pixel per column, so a real waveform must
        // colour more than the view's width in pixels.
        assertTrue(Arrays.stream(pixels).filter(pixel -> pixel != 0).count() > drawn.getWidth());

        // The play button toggles: the first click pauses and the second resumes the same
        // MediaPlayer.
        player.findViewById(R.id.activity_player_ib_play).performClick();
        assertEquals(false, media.isPlaying());
        player.findViewById(R.id.activity_player_ib_play).performClick();
        assertTrue(media.isPlaying());

        // A user-made progress change to 30000 ms seeks the track, so after idling the current
        // time shows 00:3x.
        player.onProgressChanged(null, 30000, true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitFor(() -> text(player, R.id.activity_player_tv_time_current).startsWith("00:3"));

        // Next moves to book 2. A second Next at the end of the list shows the toast and does not
        // wrap around.
        player.findViewById(R.id.activity_player_ib_next).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("book 2", text(player, R.id.activity_player_title));
        player.findViewById(R.id.activity_player_ib_next).performClick();
        assertEquals("亲，播放列表中没有其他视频可以播放了",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Previous returns to book 1. Previous at the start stays on book 1 and keeps it playing.
        player.findViewById(R.id.activity_player_ib_previous).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("book 1", text(player, R.id.activity_player_title));
        player.findViewById(R.id.activity_player_ib_previous).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("book 1", text(player, R.id.activity_player_title));
        assertTrue(media.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerWaitsForTheTrackShowsTheDefaultCoverAndClosesCleanly() throws Exception {
        // The 500 ms preparation delay leaves the track unprepared when the D-pad seek below
        // arrives.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 500));
        MusicInfo music = new MusicInfo();
        music.setName("book 1");
        music.setUrl("http://203.0.113.10:8080/cymevan/audio/1.mp3");
        // The cover's address answers with sound, not an image.
        music.setImageUrl("http://203.0.113.10:8080/cymevan/audio/1.mp3");
        Bundle data = new Bundle();
        data.putSerializable("audioPlayList", new ArrayList<MusicInfo>(Arrays.asList(music)));
        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent().putExtras(data)).setup();
        AudioPlayerActivity player = controller.get();

        // A seek with the D-pad while the track is still preparing waits for it, as a real player
        // goes into its error state on a seek then.
        MediaPlayer media = ReflectionHelpers.getField(player, "mPlayer");
        // With EMULATE, calls made in an invalid state put the shadow into its error state as a
        // real player would, so an early seek would end the player.
        shadowOf(media).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SeekBar seek = (SeekBar) player.findViewById(R.id.activity_player_seek);
        // After idling past preparation, the player must still be open and playing.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(player.isFinishing());
        assertTrue(media.isPlaying());

        ImageView cover = (ImageView) player.findViewById(R.id.activity_player_cover);
        waitFor(() -> cover.getAnimation() != null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The cover URL returns audio, which does not decode as an image, so the default cover
        // resource is shown and still animated.
        assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(player.getResources(), R.drawable.player_cover_default)));

        // Closed by the screen going off, the player takes no progress tick after its release.
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(player::isFinishing);
        // Destroying the controller after finishing releases the player. The sleep gives any
        // background progress timer time to post work, and idling then runs those posts, which
        // must not fail on the released player.
        controller.pause().stop().destroy();
        Thread.sleep(250);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playerErrorsAreToldAndCompletionClosesIt() {
        // A zero preparation delay lets one idle prepare the track before the error is raised.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity main = startMain();
        click(main, R.id.ibVideo1);
        AudioPlayerActivity player = next(main, AudioPlayerActivity.class);
        ShadowLooper.idleMainLooper();
        ShadowMediaPlayer media = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mPlayer"));
        // An I/O error shows the file-not-found toast and finishes the player.
        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("音频文件找不到，无法播放！",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertTrue(player.isFinishing());
    }
}
