/*
 * Tests the gallery that opens when the image of Grossesse's newest article is tapped. It covers
 * the page counter, footer toggling, the 4 s slideshow timed on the paused main looper, closing,
 * and what happens when the article's type is set to 21 or 1. openGallery opens the article and
 * captures the intent the reader starts. It builds the gallery from that intent. Later rebuilds
 * reuse the same intent after changing the article in the shared App, and the new gallery picks up
 * that change. after moves the main looper's clock so that posted slideshow steps run.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brimelia.tools.util.image.LoaderView;
import com.obmetra.magicmaman.conf.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The gallery of Grossesse's newest article (three photos), opened from the article's image.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	@Test
	public void countsPagesAndRunsTheSlideshowToTheEnd()
	{
		ActivityController<GalleryActivity> gallery = openGallery();
		ViewPager pager = (ViewPager) gallery.get().findViewById(R.id.viewPagerGallery);
		View page = ReaderTest.page(pager, 0);
		// counter joins two text views of the page: page 1 of the article's three photos.
		assertEquals("1/3", counter(page));

		// A tap on the image hides the footers, another shows them.
		page.findViewById(R.id.imageViewPage).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.relativeLayoutFootervisual).getVisibility());
		page.findViewById(R.id.imageViewPage).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayoutFooterButton).getVisibility());

		// The slideshow shows one page every 4 s and stops after the last one, back on the first.
		page.findViewById(R.id.button_MM_gallery_launch_diapo).performClick();
		// While the slideshow runs, the launch button reads "stop"; it is read on page 0, where it
		// was pressed.
		assertEquals("Arrêter le diaporama", ReaderTest.text(ReaderTest.page(pager, 0), R.id.textViewLaunchDiapo));
		// Timing trace: at 3900 ms the pager is still on 0. At 4000 ms it shows page 2 of 3, and
		// at 8000 ms page 3. At 12000 ms it is back on 0 with the label reset. A further 8000 ms
		// leaves it on 0, so the slideshow stopped instead of looping.
		after(3900);
		assertEquals(0, pager.getCurrentItem());
		after(100);
		// The counter lives on each page, so the page at the pager's current item is read.
		assertEquals("2/3", counter(ReaderTest.page(pager, pager.getCurrentItem())));
		after(4000);
		assertEquals("3/3", counter(ReaderTest.page(pager, pager.getCurrentItem())));
		after(4000);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Lancer le diaporama", ReaderTest.text(ReaderTest.page(pager, 0), R.id.textViewLaunchDiapo));
		after(8000);
		assertEquals(0, pager.getCurrentItem());

		ReaderTest.page(pager, 0).findViewById(R.id.button_MM_gallery_close).performClick();
		assertTrue(gallery.get().isFinishing());

		// A type 21 article's gallery has one page: its slideshow ends after it too.
		App app = (App) gallery.get().getApplication();
		// This is checked before the type change, so the one-page gallery below comes from the
		// type, not from a shorter article.
		assertEquals(3, app.m_arrayItemsUnderRubrique.get(0).getPages().size());
		app.m_arrayItemsUnderRubrique.get(0).setContentIdTDS("21");
		// A new activity built from the same intent sees the changed type through the shared App.
		gallery = Robolectric.buildActivity(GalleryActivity.class, gallery.getIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ReaderTest.page((ViewPager) gallery.get().findViewById(R.id.viewPagerGallery), 0).findViewById(R.id.button_MM_gallery_launch_diapo).performClick();
		after(4000);
		// With one page there is no next page to show, so the running flag on the App is read
		// directly.
		assertFalse(app.m_isDiapoRunning);
	}

	@Test
	public void closingEndsTheSlideshow()
	{
		ActivityController<GalleryActivity> gallery = openGallery();
		ViewPager pager = (ViewPager) gallery.get().findViewById(R.id.viewPagerGallery);
		ReaderTest.page(pager, 0).findViewById(R.id.button_MM_gallery_launch_diapo).performClick();
		ReaderTest.page(pager, 0).findViewById(R.id.button_MM_gallery_close).performClick();
		gallery.pause().stop().destroy();
		// Eight seconds, two slideshow steps, run after the activity is destroyed; the reopened
		// gallery must still start stopped with its footers shown.
		after(8000);

		// The gallery opens again stopped, with its footers.
		gallery = Robolectric.buildActivity(GalleryActivity.class, gallery.getIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View page = ReaderTest.page((ViewPager) gallery.get().findViewById(R.id.viewPagerGallery), 0);
		assertEquals("Lancer le diaporama", ReaderTest.text(page, R.id.textViewLaunchDiapo));
		assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayoutFootervisual).getVisibility());
	}

	/** The photos as pages of a plain article: each page shows its own photo. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPlainArticlesPagesShowTheirOwnPhotos()
	{
		ActivityController<GalleryActivity> gallery = openGallery();
		((App) gallery.get().getApplication()).m_arrayItemsUnderRubrique.get(0).setContentIdTDS("1");
		gallery = Robolectric.buildActivity(GalleryActivity.class, gallery.getIntent()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Page 1 holds the second photo, so its image shows that pages don't all load the first
		// one.
		View page = ReaderTest.page((ViewPager) gallery.get().findViewById(R.id.viewPagerGallery), 1);
		ImageView image = ((LoaderView) page.findViewById(R.id.imageViewPage)).getImage();
		// The photo arrives after setup, so the code waits for a drawable. NATIVE graphics mode
		// gives the bitmap real pixel data to read.
		Waits.until("the second photo", () -> image.getDrawable() != null);
		// The colour of photo2.png.
		assertEquals(0xFF8CC878, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
	}

	/**
	 * Opens rubrique "1" at article 0 from home and taps the article image. It checks that the
	 * started intent targets GalleryActivity and builds the gallery from it. It then idles the
	 * looper so the pager has its pages.
	 */
	static ActivityController<GalleryActivity> openGallery()
	{
		DetailArticleActivity reader = ReaderTest.openFromHome("1", 0).get();
		ReaderTest.page((ViewPager) reader.findViewById(R.id.article_pager), 0).findViewById(R.id.imageView_MM_detail_image).performClick();
		Intent open = shadowOf(reader).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	private static void after(long ms)
	{
		// idleFor moves the paused main looper's clock by ms and runs every task that falls due,
		// so the sum of these calls is the slideshow time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String counter(View page)
	{
		return ReaderTest.text(page, R.id.textViewCounter) + "/" + ReaderTest.text(page, R.id.textViewCounterTotal);
	}
}
