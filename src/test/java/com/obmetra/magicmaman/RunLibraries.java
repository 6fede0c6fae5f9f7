/*
 * Builds an example Activity that puts a LoaderView image, a PlayerVideoView, an MNGInfeed ad and
 * a TaboolaWidget in one scrolling column, starts a Coremetrics page tag on its own thread, and
 * records the listeners' callbacks in heard. run registers the video with Robolectric's
 * MediaPlayer, sets the screen up and waits for the image bitmap. It then moves the main looper
 * past the ad duration, runs a visibility check and joins the tagging thread. Finally it prints
 * the image size, the player state, what was heard, and the tags that the collector URL returns.
 */
package com.obmetra.magicmaman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brimelia.tools.mng.MNGInfeed;
import com.brimelia.tools.mng.MNGListener;
import com.brimelia.tools.util.image.LoaderView;
import com.brimelia.tools.util.stat.coremetrics.TaggingRequest;
import com.brimelia.tools.util.views.PlayerVideoView;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.utils.TaboolaVisibilityManager;
import com.liverail.library.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Not a test: an example screen that uses the in-house libraries as a caller would (README, "The
 * libraries' example"), run against the stand-ins; it prints what each one did.
 */
@RunWith(RobolectricTestRunner.class)
public class RunLibraries
{
	/**
	 * The video url is used twice: run registers it with ShadowMediaPlayer and onCreate plays it.
	 */
	static final String VIDEO = "http://www.site.example/videos/biberon.mp4";

	/** An article screen: its image, its video after a pre-roll, an infeed ad, Taboola below, a page tag. */
	public static class ExampleActivity extends Activity
	{
		/**
		 * Filled by the infeed and Taboola listeners in the order they fire; run prints it once
		 * the looper has been drained.
		 */
		final List<String> heard = new ArrayList<String>();
		LoaderView image;
		PlayerVideoView player;
		MNGInfeed infeed;
		TaboolaVisibilityManager visibility;
		/**
		 * Kept as a field so run can join it before reading what the tag collector received.
		 */
		Thread tagging;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			LinearLayout column = new LinearLayout(this);
			column.setOrientation(LinearLayout.VERTICAL);
			ScrollView scroll = new ScrollView(this);
			scroll.addView(column);

			image = new LoaderView(this);
			column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
			image.setImage("http://www.site.example/images/article.png");

			player = new PlayerVideoView(this);
			column.addView(player);
			// The pre-roll comes first; run's idleFor of AdView.AD_DURATION_MS is what lets it end
			// before isPlaying is read.
			player.play(VIDEO, VIDEO, null, "lr-publisher", "parents");

			infeed = new MNGInfeed(this);
			column.addView(infeed);
			infeed.loadAd(new MNGListener()
			{
				public void onAdLoaded()
				{
					heard.add("infeed ad loaded");
				}

				public void onAdFailed()
				{
					heard.add("infeed ad failed");
				}

				public void onAdClicked()
				{
				}
			});

			TaboolaWidget taboola = new TaboolaWidget(this);
			column.addView(taboola);
			// The setters chain on the widget, and fetchContent is called last, after publisher,
			// mode, placement and page type are set.
			taboola.setPublisher("marieclairefrance-magicmaman").setMode("thumbnails-f")
					.setPlacement("Below Article Thumbnails Android").setPageType("article").fetchContent();
			visibility = new TaboolaVisibilityManager(taboola);
			visibility.setVisibilityListener(new TaboolaVisibilityManager.OnTaboolaVisibilityListener()
			{
				public void onInvisible()
				{
					heard.add("taboola not in view");
				}

				public void onVisible(String bounds)
				{
					heard.add("taboola in view: " + bounds);
				}
			});
			// The manager also follows scrolling, on top of the explicit checks made in onResume
			// and in run.
			visibility.subscribeForScrollEvents();
			setContentView(scroll);

			// Coremetrics sends on the caller's thread: never the main one.
			tagging = new Thread(() -> TaggingRequest.getInstance(getApplicationContext(), "http://tags.site.example/eluminate",
					"90000001", "mm", "magicmaman").firePageview("Exemple", "article", null, null, null, null));
			tagging.start();
		}

		@Override
		protected void onResume()
		{
			super.onResume();
			// Each resume asks for a fresh visibility report, which reaches the listener as
			// onVisible with bounds or as onInvisible.
			visibility.startVisibilityCheck();
		}

		@Override
		protected void onDestroy()
		{
			// The player, the ad and the visibility manager are released before super.onDestroy.
			player.stop();
			infeed.destroy();
			visibility.release();
			super.onDestroy();
		}
	}

	@Test
	public void run() throws Exception
	{
		// Robolectric's MediaPlayer plays only the sources it is told of.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(90000, 0));
		ExampleActivity screen = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// The image loads asynchronously, so the wait lasts until the drawable is a BitmapDrawable
		// that actually holds a bitmap.
		Waits.until("the article image", () -> screen.image.getImage().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) screen.image.getImage().getDrawable()).getBitmap() != null);
		// Moves the main looper's clock forward by one ad's duration, running every task due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdView.AD_DURATION_MS));
		// The check is run again now that the clock has moved, and the idle that follows delivers
		// its report to heard.
		screen.visibility.startVisibilityCheck();
		shadowOf(Looper.getMainLooper()).idle();
		// The page tag is sent from its own thread, so it must end before the collector is
		// queried.
		screen.tagging.join();

		Bitmap bitmap = ((BitmapDrawable) screen.image.getImage().getDrawable()).getBitmap();
		System.out.println("image: " + bitmap.getWidth() + "x" + bitmap.getHeight());
		System.out.println("video playing after the pre-roll: " + screen.player.isPlaying() + ", " + screen.player.getDuration().getText());
		for (String line : screen.heard)
			System.out.println(line);
		try (InputStream in = new URL("http://tags.site.example/tags").openStream())
		{
			// The \A delimiter makes the whole response one token; an empty response would make
			// next throw NoSuchElementException.
			System.out.println("tags kept by the collector: " + new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
