/*
 * Checks how PlayerVideoView handles a video from start to end: the pre-roll AdView shown as its
 * last child before the video, pause, resume and stop, the fullscreen intent, ad failure and
 * timeout, and stream errors. Robolectric's ShadowMediaPlayer plays the sources registered in
 * showPlayer. lastMedia keeps the shadow of the newest player, so a test can check its state or
 * raise an error on it. Work that the player posts runs only on idle() or idleFor, so each step
 * that posts something is followed by one of them.
 */
package com.brimelia.tools.util.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.util.R;
import com.liverail.library.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.TimeZone;

/**
 * PlayerVideoView with the LiveRail stand-in's pre-roll and Robolectric's MediaPlayer, which plays
 * the data sources registered here.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoViewTest
{
	/**
	 * VIDEO and BROKEN are registered with the shadow player; VIDEO_FULL is only passed on as the
	 * fullscreen URL.
	 */
	private static final String VIDEO = "http://www.site.example/videos/biberon.mp4";
	private static final String VIDEO_FULL = "http://www.site.example/videos/biberon-hd.mp4";
	private static final String BROKEN = "http://www.site.example/videos/broken.mp4";

	private Activity activity;
	private PlayerVideoView player;
	private ShadowMediaPlayer lastMedia;
	/**
	 * Counts the onError calls; it is an array so that the anonymous listener can change it.
	 */
	private final int[] errors = new int[1];
	private final PlayerVideoView.VideoPlayListener listener = new PlayerVideoView.VideoPlayListener()
	{
		public void onError()
		{
			errors[0]++;
		}

		public void onErrorNetwork()
		{
		}
	};

	@Before
	public void showPlayer()
	{
		// 90000 ms, which the player shows as 1:30.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(90000, 0));
		// Same length, but a preparation delay of -1, so the shadow never finishes preparing this
		// source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BROKEN), new ShadowMediaPlayer.MediaInfo(90000, -1));
		// Keeps the shadow of each new MediaPlayer, so lastMedia is always the newest one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastMedia = shadow);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		player = new PlayerVideoView(activity);
		// Attached to the activity so that its surface gets laid out; idle then runs the work
		// posted by that layout.
		activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		idle();
	}

	@Test
	public void playsAfterThePreRollThenPausesResumesAndStops()
	{
		player.play(VIDEO, VIDEO_FULL, listener, "lr-publisher", "parents");
		idle();
		// While the ad runs it is the player's last child, and the video waits.
		assertTrue(player.getChildAt(player.getChildCount() - 1) instanceof AdView);
		assertFalse(player.isPlaying());

		// Moving the clock forward by the ad's length ends the ad and starts the video.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdView.AD_DURATION_MS));
		assertFalse(player.getChildAt(player.getChildCount() - 1) instanceof AdView);
		assertTrue(player.isPlaying());
		assertEquals("1:30", player.getDuration().getText().toString());

		player.pause();
		assertFalse(player.isPlaying());
		assertTrue(player.isPaused());
		player.resume();
		assertTrue(player.isPlaying());
		player.pause();
		player.stop();
		assertFalse(player.isPlaying());
		// stop releases the media player, which leaves its shadow in END.
		assertEquals(ShadowMediaPlayer.State.END, lastMedia.getState());

		// Played again after a pause and a stop: not paused, so a tap pauses it.
		player.findViewById(R.id.video_play_pause).performClick();
		idle();
		assertTrue(player.isPlaying());
		assertFalse(player.isPaused());
		// The video is playing and not paused, so this tap pauses it.
		player.findViewById(R.id.video_play_pause).performClick();
		assertFalse(player.isPlaying());
	}

	@Test
	public void theFullscreenButtonOpensTheFullVideo()
	{
		player.play(VIDEO, VIDEO_FULL, listener);
		idle();
		assertTrue(player.isPlaying());

		player.findViewById(R.id.video_fullscreen).performClick();
		// The fullscreen button starts a VIEW intent for the full-quality URL and pauses the
		// inline video.
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, full.getAction());
		assertEquals(VIDEO_FULL, full.getDataString());
		assertEquals("video/*", full.getType());
		assertTrue(player.isPaused());
	}

	@Test
	public void anAdThatFailsOrIsStoppedEndsWithoutItsCompletion()
	{
		// No publisher id: the ad fails and the video starts at once.
		player.play(VIDEO, null, listener, null, null);
		idle();
		assertTrue(player.isPlaying());
		player.stop();

		// Stopped during the ad: the ad goes, the video waits for the play button.
		player.play(VIDEO, null, listener, "lr-publisher", "parents");
		idle();
		player.stop();
		idle();
		assertFalse(player.getChildAt(player.getChildCount() - 1) instanceof AdView);
		assertFalse(player.isPlaying());
		// The play button then starts the video.
		player.findViewById(R.id.video_play_pause).performClick();
		idle();
		assertTrue(player.isPlaying());
		player.stop();

		// An ad that has not loaded when its time runs out is stopped, and the video starts.
		player.play(VIDEO, null, listener, "lr-publisher", "parents");
		// Delivers the timeout message at once, before the ad has loaded.
		player.mTimeOutHandler.dispatchMessage(Message.obtain());
		idle();
		assertFalse(player.getChildAt(player.getChildCount() - 1) instanceof AdView);
		assertTrue(player.isPlaying());
	}

	@Test
	public void aVideoPreparedBeforeItsSurfaceIsLaidOutStartsWithTheSurface()
	{
		// This player is never attached, so its surface has no size and a prepared video cannot
		// start yet.
		PlayerVideoView later = new PlayerVideoView(activity);
		later.play(VIDEO);
		idle();
		assertFalse(later.isPlaying());
		// No canvas yet: a refresh draws nothing.
		later.refresh();

		// The height is left unspecified so that the player picks its own.
		later.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		later.layout(0, 0, 320, later.getMeasuredHeight());
		// Calls the surface callback directly, as the system would once the surface has a size,
		// and the waiting video starts from it.
		later.surfaceChanged(later.getSurface().getHolder(), PixelFormat.RGBX_8888, 320, later.getSurface().getHeight());
		assertTrue(later.isPlaying());
	}

	@Test
	public void theDurationReadsTheSameInAHalfHourTimeZone()
	{
		TimeZone zone = TimeZone.getDefault();
		// Kolkata is half an hour off a whole-hour offset; 90000 ms must still read 1:30, so the
		// duration text must not depend on the default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try
		{
			player.play(VIDEO);
			idle();
			assertEquals("1:30", player.getDuration().getText().toString());
		}
		finally
		{
			// The default zone is process-wide, so it is put back for later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aStreamThatFailsBeforeItIsPreparedIsReportedAsAnError()
	{
		player.play(BROKEN, null, listener);
		idle();
		// The error comes while the stream is still preparing, and the player reports it through
		// onError exactly once.
		lastMedia.invokeErrorListener(1, 0);
		assertEquals(1, errors[0]);
		assertFalse(player.isPlaying());
	}

	private static void idle()
	{
		// Runs the tasks waiting on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
