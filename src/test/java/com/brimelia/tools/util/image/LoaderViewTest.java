/*
 * Checks how LoaderView loads images from an HTTP URL, a drawable resource and a contacts content
 * URI, and how it handles its scale modes and failed loads. sized first measures and lays out each
 * view at a fixed size, because the crop and fit modes make bitmaps from the view's size. HTTP
 * loads finish in the background, so the tests poll with Waits.until, and they read the displayed
 * bitmap through bitmap().
 */
package com.brimelia.tools.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.brimelia.tools.util.R;
import com.obmetra.magicmaman.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayOutputStream;

/**
 * LoaderView against the stub feed server's images (64x40, one solid colour each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderViewTest
{
	/**
	 * IMAGE is served, and MISSING is not; MISSING drives the failure paths.
	 */
	private static final String IMAGE = "http://www.site.example/images/article.png";
	private static final String MISSING = "http://www.site.example/images/none.png";

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheImageOfAnHttpUrl()
	{
		LoaderView view = sized(new LoaderView(ctx), 200, 100);
		view.setImage(IMAGE);
		// Loading is asynchronous, so the test waits for a bitmap to appear.
		Waits.until("the image", () -> bitmap(view) != null);
		assertEquals(64, bitmap(view).getWidth());
		assertEquals(40, bitmap(view).getHeight());
		// No URL is pending once the image is shown.
		assertNull(view.getDownloadingUrl());
	}

	@Test
	public void showsADrawableGivenByResource()
	{
		LoaderView view = sized(new LoaderView(ctx), 200, 100);
		view.setImage(ctx, R.drawable.video_play);
		// A resource is shown at once, with no wait.
		assertNotNull(bitmap(view));
	}

	@Test
	public void cropStartKeepsTheTopRowsAtTheViewHeight()
	{
		LoaderView view = sized(new LoaderView(ctx), 32, 20);
		// A 64x40 image in a 32x20 view keeps its full 64-pixel width and only its top 20 rows.
		view.setImageCropStart(IMAGE);
		Waits.until("the cropped image", () -> bitmap(view) != null && bitmap(view).getHeight() == 20);
		assertEquals(64, bitmap(view).getWidth());

		// Given as a scale type alone, the crop starts at the top; a smaller image covers the view.
		LoaderView cover = sized(new LoaderView(ctx), 200, 100);
		cover.setScaleTypeCustom("cropStart");
		cover.setImage(IMAGE);
		// To cover 200x100, the 64x40 image takes the larger of 200/64 = 3.125 and 100/40 = 2.5,
		// which makes it 200x125; it is then cut to the top 100 rows.
		Waits.until("the covering image", () -> bitmap(cover) != null && bitmap(cover).getWidth() == 200);
		assertEquals(100, bitmap(cover).getHeight());
	}

	@Test
	public void showsTheContactPhotoOfAContentUri()
	{
		String contact = "content://com.android.contacts/contacts/7";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The contact photo is read from the contact URI followed by /photo, and this cursor gives
		// one row whose blob is the PNG.
		shadowOf(ctx.getContentResolver()).setCursor(Uri.parse(contact + "/photo"), new BaseCursor()
		{
			private boolean read;

			public boolean moveToNext()
			{
				// True on the first call only, so the cursor has exactly one row.
				return !read && (read = true);
			}

			public byte[] getBlob(int column)
			{
				return png.toByteArray();
			}

			public void close()
			{
			}
		});
		LoaderView view = sized(new LoaderView(ctx), 200, 100);
		view.setImage(contact);
		// There is no wait here because the content URI has been read by the time setImage
		// returns; the 30-pixel width is the PNG's width.
		assertEquals(30, bitmap(view).getWidth());
	}

	@Test
	public void aspectFitCentresTheImageWithClearMargins()
	{
		LoaderView view = sized(new LoaderView(ctx), 128, 40);
		// To fit 64x40 into 128x40, the height limits the scale to 1, so the image stays 64 wide.
		// It is centred with 32 clear pixels on each side, in a bitmap as wide as the view.
		view.setImageAspectFit(IMAGE);
		Waits.until("the fitted image", () -> bitmap(view) != null && bitmap(view).getWidth() == 128);
		Bitmap fitted = bitmap(view);
		assertEquals(0, Color.alpha(fitted.getPixel(10, 20)));
		// The centre pixel has the image's own colour.
		assertEquals(0xFF78AAD2, fitted.getPixel(64, 20));
	}

	@Test
	public void theListenerGetsTheImageAndAFailure()
	{
		LoaderView view = sized(new LoaderView(ctx), 200, 100);
		Bitmap[] got = new Bitmap[2];
		int[] calls = new int[1];
		// The listener fills got in the order of the calls; a failed load passes null.
		view.setImageListener((iv, bmp) -> got[calls[0]++] = bmp);
		view.setImage(IMAGE);
		Waits.until("the image", () -> calls[0] == 1);
		assertEquals(64, got[0].getWidth());

		view.setImage(MISSING);
		Waits.until("the failure", () -> calls[0] == 2);
		assertNull(got[1]);
	}

	@Test
	public void aFailureHidesTheViewOrShowsTheNotFoundDrawable()
	{
		// The string argument names what a failure does to the view: gone hides it and takes away
		// its space, and invisible only blanks it.
		LoaderView gone = sized(new LoaderView(ctx, null, null, "gone", null, null), 200, 100);
		gone.setImage(MISSING);
		LoaderView notFound = sized(new LoaderView(ctx), 200, 100);
		// With a not-found drawable set, a failure shows that drawable.
		notFound.setImageNotFound(ctx, R.drawable.icon_share);
		notFound.setImage(MISSING);
		Waits.until("both failures", () -> gone.getVisibility() == View.GONE && bitmap(notFound) != null);

		// A blank URL fails at once, without a request.
		LoaderView invisible = sized(new LoaderView(ctx, null, null, "invisible", null, null), 200, 100);
		invisible.setImage(" ");
		assertEquals(View.INVISIBLE, invisible.getVisibility());
	}

	private static LoaderView sized(LoaderView view, int width, int height)
	{
		// Exact measure specs give the view a known size before any image is set.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return view;
	}

	private static Bitmap bitmap(LoaderView view)
	{
		// Null while the image view shows no bitmap drawable, so the waits can poll on it.
		Drawable d = view.getImage().getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
