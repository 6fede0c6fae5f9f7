/*
 * Shows an image from a URL inside a frame that stacks an image view under an indeterminate
 * spinner, with every instance sharing one lazily built LoaderCache whose ImageLoader does the
 * fetching. Construction, in code or from unprefixed XML attributes, resolves the loading bitmap,
 * the not-found behaviour, gravity and scale type, then adds both children. Each setImage variant
 * first goes through checkUrl, which handles empty, repeated, resource and content URLs on the
 * spot. Other URLs are recorded in mDownloadingUrl and handed to the loader, whose callbacks
 * toggle the spinner and end in displayImage. displayImage renders the result through an
 * ImageListener if one is set, and otherwise applies the not-found rules or the custom cropStart
 * and aspectFit drawing.
 */
package com.brimelia.tools.util.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brimelia.tools.util.R;
import com.brimelia.tools.util.Tools;
import com.brimelia.tools.util.UtilsAccessor;
import com.brimelia.tools.util.views.SelectableRoundedImageView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class LoaderView extends FrameLayout {
	public final static String LOG_TAG = LoaderView.class.getSimpleName();

	/**
	 * Single cache shared by every LoaderView. It is created on first use by getLoaderCache or
	 * getImageLoader and dropped by clearCacheImage.
	 */
	private static LoaderCache mLoaderCache = null;

	private SelectableRoundedImageView mImage;
	private ProgressBar mSpinner;
	/**
	 * URL of the load in progress, or null when idle. checkUrl uses it to skip a repeat request
	 * for the same URL, and displayImage uses it to decide whether a bitmap is kept.
	 */
	private String mDownloadingUrl = null;
	/**
	 * When false, the URL's cache entry is deleted before the load and again after it completes.
	 */
	private boolean mPutInCache = true;
	/**
	 * Drawable shown on a miss. A value of 0 means none, so the image is simply cleared.
	 */
	private int mImgResNotFound = 0;
	/**
	 * On a miss these hide the whole view: GONE removes it from layout, while INVISIBLE keeps its
	 * space. Both are checked before mImgResNotFound.
	 */
	private boolean mBitmapGone = false;
	private boolean mBitmapInvisible = false;
	/**
	 * Placeholder shown once the loader reports that loading started. When it is null, only the
	 * spinner shows.
	 */
	private Bitmap mBitmapLoading = null;
	/**
	 * Spinner side length in pixels. A value of 0 or less keeps the spinner at wrap_content.
	 */
	private int mSpinnerSize = 0;
	/**
	 * Layout inflated as the spinner. Constructors must set it before instantiate runs.
	 */
	private int mProgressBarStyle = R.layout.progressbar;

	private ImageListener mImageListener = null;

	/**
	 * When set, displayImage hands every result to this listener, including a null on a miss, and
	 * does none of its own rendering.
	 */
	public static interface ImageListener {
		public void onImageDisplay(ImageView imageLayout, Bitmap bitmap);
	}

	public static interface LoadUrlsListener {
		public void onLoadEnd();
	}

	/**
	 * Clears the shared cache and forgets it, so the next getLoaderCache or getImageLoader call
	 * builds a new one.
	 */
	public static void clearCacheImage() {
		if (mLoaderCache != null) {
			mLoaderCache.clearAll();
			mLoaderCache = null;
		}
	}

	public static LoaderCache getLoaderCache(Context context) {
		if (mLoaderCache != null) {
			return mLoaderCache;
		} else {
			mLoaderCache = new LoaderCache(context);
			return mLoaderCache;
		}
	}

	/**
	 * Creates the cache lazily, as getLoaderCache does, and returns the cache's ImageLoader.
	 */
	public static ImageLoader getImageLoader(Context context) {
		if (mLoaderCache == null)
			mLoaderCache = new LoaderCache(context);
		return mLoaderCache.getLoaderImage();
	}

	public LoaderView(Context context) {
		super(context);
		if (isInEditMode())
			return;
		instantiate(context, null, null, null, null, null);
	}

	public LoaderView(Context context, int spinnerStyle) {
		super(context);
		if (isInEditMode())
			return;
		mProgressBarStyle = spinnerStyle;
		instantiate(context, null, null, null, null, null);
	}

	/**
	 * Reads attributes with a null namespace, so they are written without a prefix. For example,
	 * progressBarStyle="large" selects the large spinner layout, and any other value keeps the
	 * default.
	 */
	public LoaderView(Context context, AttributeSet attrSet) throws Exception {
		super(context, attrSet);
		if (isInEditMode())
			return;
		mSpinnerSize = attrSet.getAttributeIntValue(null, "spinnerSize", 0);
		String spinnerStyle = attrSet.getAttributeValue(null, "progressBarStyle");
		mProgressBarStyle = R.layout.progressbar;
		if (spinnerStyle != null && spinnerStyle.equalsIgnoreCase("large"))
			mProgressBarStyle = R.layout.progressbar_large;

		instantiate(context, attrSet.getAttributeValue(null, "image"), attrSet.getAttributeValue(null, "imageLoading"),
				attrSet.getAttributeValue(null, "imageNotFound"), attrSet.getAttributeValue(null, "scaleType"),
				attrSet.getAttributeValue(null, "gravity"));
	}

	public LoaderView(Context context, String imageUrl, String imageLoading, String imageNotFound, String scaleType,
			String gravity) {
		super(context);
		if (isInEditMode())
			return;
		instantiate(context, imageUrl, imageLoading, imageNotFound, scaleType, gravity);
	}

	/**
	 * Builds the two children from string settings. Drawable names are resolved with getIdentifier
	 * in the app's package, which returns 0 when no such drawable exists.
	 */
	private synchronized void instantiate(final Context context, String imageUrl, String imageLoading,
			String imageNotFound, String scaleType, String gravity) {

		// Ensures the shared cache exists before setImage uses it.
		mLoaderCache = getLoaderCache(context);

		if (imageLoading != null) {
			int resLoading = context.getResources()
					.getIdentifier(imageLoading, "drawable", context.getPackageName());
			// A name that does not resolve leaves mBitmapLoading null rather than failing.
			if (resLoading != 0)
				mBitmapLoading = BitmapFactory.decodeResource(context.getResources(), resLoading);
		}

		if (imageNotFound != null) {
			// "gone" and "invisible" are matched case-sensitively, unlike gravity and scaleType.
			// Any other text is taken as a drawable name.
			if (imageNotFound.equals("gone"))
				mBitmapGone = true;
			else if (imageNotFound.equals("invisible"))
				mBitmapInvisible = true;
			else
				mImgResNotFound = context.getResources().getIdentifier(imageNotFound, "drawable",
						context.getPackageName());
		}

		mImage = new SelectableRoundedImageView(context);

		// Without a gravity the image fills the frame; with one, it wraps its content and is
		// placed by that gravity. An unrecognised value, "center" included, falls back to CENTER.
		if (gravity == null) {
			mImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));
		} else {
			int gravityValue = Gravity.CENTER;
			if (gravity.equalsIgnoreCase("bottom"))
				gravityValue = Gravity.BOTTOM;
			else if (gravity.equalsIgnoreCase("left"))
				gravityValue = Gravity.LEFT;
			else if (gravity.equalsIgnoreCase("center_horizontal"))
				gravityValue = Gravity.CENTER_HORIZONTAL;
			else if (gravity.equalsIgnoreCase("center_vertical"))
				gravityValue = Gravity.CENTER_VERTICAL;
			else if (gravity.equalsIgnoreCase("right"))
				gravityValue = Gravity.RIGHT;
			else if (gravity.equalsIgnoreCase("top"))
				gravityValue = Gravity.TOP;
			else if (gravity.equalsIgnoreCase("fill_horizontal"))
				gravityValue = Gravity.FILL_HORIZONTAL;
			else if (gravity.equalsIgnoreCase("fill_vertical"))
				gravityValue = Gravity.FILL_VERTICAL;
			else if (gravity.equalsIgnoreCase("fill"))
				gravityValue = Gravity.FILL;
			else if (gravity.equalsIgnoreCase("clip_horizontal"))
				gravityValue = Gravity.CLIP_HORIZONTAL;
			else if (gravity.equalsIgnoreCase("clip_vertical"))
				gravityValue = Gravity.CLIP_VERTICAL;

			mImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, gravityValue));
		}

		// CENTER_CROP is the default. It stays in force for unknown scaleType values and for the
		// two custom types.
		mImage.setAdjustViewBounds(true);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (scaleType != null) {
			if (scaleType.equalsIgnoreCase("center"))
				mImage.setScaleType(ImageView.ScaleType.CENTER);
			else if (scaleType.equalsIgnoreCase("centerCrop"))
				mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			else if (scaleType.equalsIgnoreCase("centerInside"))
				mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			else if (scaleType.equalsIgnoreCase("fitCenter"))
				mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else if (scaleType.equalsIgnoreCase("fitEnd"))
				mImage.setScaleType(ImageView.ScaleType.FIT_END);
			else if (scaleType.equalsIgnoreCase("fitStart"))
				mImage.setScaleType(ImageView.ScaleType.FIT_START);
			else if (scaleType.equalsIgnoreCase("fitXY"))
				mImage.setScaleType(ImageView.ScaleType.FIT_XY);
			else if (scaleType.equalsIgnoreCase("matrix"))
				mImage.setScaleType(ImageView.ScaleType.MATRIX);
			else if (scaleType.equalsIgnoreCase("cropStart")) {
				// cropStart and aspectFit are not ImageView scale types. They are stored as a tag
				// that displayImage reads when it draws the bitmap itself.
				mImage.setTag(R.string.image_scaletype_custom, "cropStart");
			} else if (scaleType.equalsIgnoreCase("aspectFit")) {
				mImage.setTag(R.string.image_scaletype_custom, "aspectFit");
			}
		}

		mSpinner = (ProgressBar) View.inflate(context, mProgressBarStyle, null);
		mSpinner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// These params replace the ones set just above. A spinnerSize of 60, say, gives a 60 x 60
		// pixel spinner centred over the image.
		if (mSpinnerSize > 0)
			mSpinner.setLayoutParams(new FrameLayout.LayoutParams(mSpinnerSize, mSpinnerSize, Gravity.CENTER));
		else
			mSpinner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mSpinner.setIndeterminate(true);
		mSpinner.setVisibility(View.INVISIBLE);

		// The spinner is added after the image so the frame draws it on top.
		addView(mImage);
		addView(mSpinner);
	}

	/**
	 * Always returns false, so the constructors' edit-mode checks never skip instantiate.
	 */
	@Override
	public boolean isInEditMode() {
		return false;
	}

	/**
	 * Needs the spinner built by instantiate. The size is applied directly, without the
	 * wrap_content fallback that instantiate uses for 0.
	 */
	public void setSpinnerSize(int size) {
		mSpinnerSize = size;
		mSpinner.setLayoutParams(new FrameLayout.LayoutParams(mSpinnerSize, mSpinnerSize, Gravity.CENTER));
	}

	public void setImageLoading(Bitmap res) {
		mBitmapLoading = res;
	}

	public void setImageNotFound(Context context, int res) {
		mImgResNotFound = res;
	}

	public ImageView getImage() {
		return mImage;
	}

	/**
	 * Returns true only when the URL must still go to the loader. Empty and blank URLs go straight
	 * to the not-found path, and a URL equal to the one already loading is ignored so its load is
	 * not restarted.
	 */
	private boolean checkUrl(String imageUrl) {
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			displayImage(null);
			return false;
		} else if (mDownloadingUrl != null && imageUrl.equals(mDownloadingUrl)) {
			return false;
		}

		// Resource URLs are shown at once, using the number after the last slash: a URL ending in
		// /123 gives resource id 123. A non-numeric tail leaves resId at -1, and the finally block
		// then shows the not-found state.
		if (imageUrl.startsWith("android.resource://")) {
			int resId = -1;
			try {
				String resIdText = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				resId = Integer.parseInt(resIdText);
				// Sets the image view directly, so the spinner, the frame's visibility and
				// mDownloadingUrl are left as they were.
				mImage.setImageResource(resId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (resId == -1)
					displayImage(null);
			}
			// Returns false in every outcome so the caller starts no network load.
			return false;
		} else if (imageUrl.startsWith("content://")) {
			// Content URLs must also end in a number, for instance /42. The photo is read through
			// UtilsAccessor instead of the loader.
			int resId = -1;
			try {
				String resIdText = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				resId = Integer.parseInt(resIdText);
				if (resId == -1) {
					return false;
				}
				Uri contactUri = Uri.parse(imageUrl);
				InputStream is = null;
				try {	
					Bitmap bmp = UtilsAccessor.getUtilsAccessor().openContactPhotoInputStream(getContext(), contactUri);
					// displayImage keeps a bitmap only while its URL is the one being loaded.
					mDownloadingUrl = imageUrl;
					displayImage(bmp);	
				} catch (OutOfMemoryError e) {
					System.gc();
					displayImage(null);
				} finally {
					Tools.close(is);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Any other failure while reading the photo ends in the not-found state.
				e.printStackTrace();
				displayImage(null);
			} finally {
				// an invalid or -1 id shows the "not found" state
				if (resId == -1) {
					displayImage(null);
					return false;
				}
			}
			return false;
		}
		// Any other non-empty, non-duplicate URL goes on to the loader, whatever its scheme.
		return true;
	}

	/**
	 * Ends a load: it hides the spinner, clears mDownloadingUrl and makes the frame visible, then
	 * renders. Because the URL is cleared here, a second result arriving for the same load is
	 * treated as a miss.
	 */
	synchronized public void displayImage(Bitmap bitmap) {
		if (mDownloadingUrl == null)
			bitmap = null;
		mSpinner.setVisibility(View.INVISIBLE);
		mDownloadingUrl = null;
		setVisibility(View.VISIBLE);
		// On a miss the first matching rule wins: the listener, then gone, then invisible, then
		// the not-found drawable, else an empty image.
		if (bitmap == null) {
			if (mImageListener != null) {
				mImageListener.onImageDisplay(mImage, null);
			} else if (mBitmapGone)
				setVisibility(View.GONE);
			else if (mBitmapInvisible)
				setVisibility(View.INVISIBLE);
			else if (mImgResNotFound != 0)
				mImage.setImageResource(mImgResNotFound);
			else
				mImage.setImageBitmap(null);
		} else {
			if (mImageListener != null) {
				mImageListener.onImageDisplay(mImage, bitmap);
			} else {
				// Custom drawing runs only when a tag was set by the scaleType attribute,
				// setScaleTypeCustom, setImageCropStart or setImageAspectFit. Without the tag, the
				// ImageView's own scale type applies.
				Object tagCustomType = mImage.getTag(R.string.image_scaletype_custom);
				if (tagCustomType != null) {
					if (tagCustomType.equals("cropStart")) {
						// Both custom types need a laid-out view. Before layout, the bitmap is
						// shown unchanged.
						if (mImage.getWidth() > 0 && mImage.getHeight() > 0) {
							// A bitmap at least as large as the view keeps its full width and only
							// its top rows, up to the view height, unscaled; the crop start tag is
							// not read here. For example, a 400 x 300 bitmap in a 200 x 100 view
							// yields a 400 x 100 bitmap.
							if (bitmap.getWidth() >= mImage.getWidth() && bitmap.getHeight() >= mImage.getHeight()) {
								mImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
										mImage.getHeight()));
								return;
							}

							float w1 = mImage.getWidth();
							float h1 = mImage.getHeight();

							float w2 = bitmap.getWidth();
							float h2 = bitmap.getHeight();

							Bitmap background = Bitmap.createBitmap((int) w1, (int) h1, Config.ARGB_8888);
							Canvas canvas = new Canvas(background);

							float scaleX = w1 / w2;
							float scaleY = h1 / h2;
							// The larger ratio makes the bitmap cover the view. It is drawn from
							// the top-left corner, so any excess is cut at the right or bottom.
							// For a 300 x 200 view and a 150 x 150 bitmap, scaleX 2 and scaleY
							// about 1.33 give 2, a 300 x 300 drawing whose bottom 100 pixels fall
							// outside.
							float scale = Math.max(scaleX, scaleY);

							Matrix transformation = new Matrix();
							transformation.preScale(scale, scale);

							Paint paint = new Paint();
							canvas.drawColor(Color.TRANSPARENT);
							paint.setFilterBitmap(true);
							// The tag holds an integer string, as setImageCropStart stores. Without it
							// (cropStart set by XML or setScaleTypeCustom) the crop starts at the top.
							Object cropStart = mImage.getTag(R.string.image_cropstart);
							int tagCropStart = cropStart != null ? Integer.parseInt(cropStart.toString()) : 0;
							if (tagCropStart > 0) {
								int startA = tagCropStart;
								// Skips the first tagCropStart rows. If the start is at or past
								// the bitmap height, the whole bitmap is used instead.
								int newH = (int) ((h2 - tagCropStart));
								if (newH <= 0) {
									startA = 0;
									newH = (int) h2;
								}
								// The scale still comes from the full height. With start 50 in the
								// 150-pixel example, rows 50 to 149 scale to 200 pixels and fill
								// the view exactly.
								canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, startA, (int) w2, newH),
										transformation, paint);
							} else {
								canvas.drawBitmap(bitmap, transformation, paint);
							}

							mImage.setImageBitmap(background);
						} else {
							mImage.setImageBitmap(bitmap);
						}
					} else if (tagCustomType.equals("aspectFit")) {
						if (mImage.getWidth() > 0 && mImage.getHeight() > 0) {
							// Only a bitmap larger than the view in both directions is left to the
							// ImageView's scale type; any other bitmap is fitted here.
							if (bitmap.getWidth() > mImage.getWidth() && bitmap.getHeight() > mImage.getHeight()) {
								mImage.setImageBitmap(bitmap);
								return;
							}

							float w1 = mImage.getWidth();
							float h1 = mImage.getHeight();

							float w2 = bitmap.getWidth();
							float h2 = bitmap.getHeight();

							// ARGB_8888 keeps the margins around the fitted image transparent.
							Bitmap background = Bitmap.createBitmap((int) w1, (int) h1, Config.ARGB_8888);
							Canvas canvas = new Canvas(background);

							float scaleX = w1 / w2;
							float scaleY = h1 / h2;

							// The smaller ratio fits the whole bitmap inside the view. For a 300 x
							// 200 view and a 100 x 100 bitmap, the scale is 2, and the 200 x 200
							// result is offset by x 50 and y 0 to centre it.
							float scale = Math.min(scaleX, scaleY);

							float x = (w1 - w2 * scale) / 2.0f;
							float y = (h1 - h2 * scale) / 2.0f;

							Matrix transformation = new Matrix();
							transformation.postTranslate(x, y);
							// preScale applies on the other side of the translation, so points are
							// scaled first and then shifted by x and y, which are in view pixels.
							transformation.preScale(scale, scale);

							Paint paint = new Paint();
							paint.setFilterBitmap(true);

							canvas.drawColor(Color.TRANSPARENT);
							canvas.drawBitmap(bitmap, transformation, paint);

							mImage.setImageBitmap(background);
						} else {
							mImage.setImageBitmap(bitmap);
						}
					}
				} else {
					mImage.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * The resource id becomes a URL and goes through setImage, so checkUrl decides whether it is
	 * shown directly or loaded.
	 */
	public void setImage(Context context, int drawableResId) {
		String drawableUrl = Tools.getUrlToDrawableRes(context, drawableResId);
		setImage(drawableUrl);
	}

	/**
	 * Loads the image through a proxy that is told the view's measured size. If both measures are
	 * 0, the view is not measured yet; once either is known, only the positive ones are sent. For
	 * imageUrl "a b.png", width 200 and height 0, the request is urlProxy +
	 * "?url=a+b.png&maxWidth=200".
	 */
	public synchronized void setImageProxy(final String imageUrl, final String urlProxy) {
		// retries every 300 ms until the view has been measured
		if (!checkUrl(imageUrl))
			return;
		mImage.postInvalidate();
		final int imageW = mImage.getMeasuredWidth();
		final int imageH = mImage.getMeasuredHeight();
		if (imageW == 0 && imageH == 0) {
			mImage.postDelayed(new Runnable() {
				@Override
				public void run() {
					setImageProxy(imageUrl, urlProxy);
				}
			}, 300);
		} else {
			try {
				StringBuffer query = new StringBuffer(urlProxy);
				query.append("?url=");
				query.append(URLEncoder.encode(imageUrl, "utf-8"));
				if (imageW > 0) {
					query.append("&maxWidth=");
					query.append(imageW);
				}
				if (imageH > 0) {
					query.append("&maxHeight=");
					query.append(imageH);
				}
				// setImage runs checkUrl again on the composed URL, so a repeat call with the same
				// size is skipped as a duplicate of the proxy request.
				setImage(query.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If UTF-8 encoding is refused, the original URL is loaded without the proxy.
				setImage(imageUrl);
			}
		}
	}

	/**
	 * Works like setImageProxy, but waits for and sends only the measured width.
	 */
	public synchronized void setImageProxyWidth(final String imageUrl, final String urlProxy) {
		if (!checkUrl(imageUrl))
			return;
		mImage.postInvalidate();
		final int imageW = mImage.getMeasuredWidth();
		if (imageW == 0) {
			mImage.postDelayed(new Runnable() {
				@Override
				public void run() {
					setImageProxyWidth(imageUrl, urlProxy);
				}
			}, 300);
		} else {
			try {
				StringBuffer query = new StringBuffer(urlProxy);
				query.append("?url=");
				query.append(URLEncoder.encode(imageUrl, "utf-8"));
				if (imageW > 0) {
					query.append("&maxWidth=");
					query.append(imageW);
				}
				setImage(query.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setImage(imageUrl);
			}
		}
	}

	/**
	 * Works like setImageProxy, but waits for and sends only the measured height.
	 */
	public synchronized void setImageProxyHeight(final String imageUrl, final String urlProxy) {
		if (!checkUrl(imageUrl))
			return;
		mImage.postInvalidate();
		final int imageH = mImage.getMeasuredHeight();
		if (imageH == 0) {
			mImage.postDelayed(new Runnable() {
				@Override
				public void run() {
					setImageProxyHeight(imageUrl, urlProxy);
				}
			}, 300);
		} else {
			try {
				StringBuffer query = new StringBuffer(urlProxy);
				query.append("?url=");
				query.append(URLEncoder.encode(imageUrl, "utf-8"));
				if (imageH > 0) {
					query.append("&maxHeight=");
					query.append(imageH);
				}
				setImage(query.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setImage(imageUrl);
			}
		}
	}

	public void setImageCropStart(String imageUrl) {
		setImageCropStart(imageUrl, 0);
	}

	public void setImageCropStart(String imageUrl, int start) {
		setScaleTypeCustom("cropStart");
		// Stored as text, which displayImage parses back. A start of 0 or less skips no rows.
		mImage.setTag(R.string.image_cropstart, "" + start);
		setImage(imageUrl, true, true);
	}

	public void setImageAspectFit(String imageUrl) {
		setScaleTypeCustom("aspectFit");
		setImage(imageUrl, true, true);
	}

	public void setImageResource(int drawableResId) {
		String drawableUrl = Tools.getUrlToDrawableRes(getContext(), drawableResId);
		setImage(drawableUrl);
	}

	public void setImage(String imageUrl) {
		setImage(imageUrl, true, true);
	}

	public void setImage(String imageUrl, boolean putInCache) {
		setImage(imageUrl, true, putInCache);
	}

	public void setImage(String imageUrl, boolean displaySpinner, boolean putInCache) {
		// check is empty
		if (!checkUrl(imageUrl))
			return;

		// Set before the load starts, so displayImage keeps the bitmap it receives and later calls
		// with this URL count as duplicates.
		mDownloadingUrl = imageUrl;
		mPutInCache = putInCache;
		// Deleting first forces a fresh fetch. onLoadingComplete deletes the entry again so the
		// result is not kept.
		if (!mPutInCache)
			mLoaderCache.forceDelete(imageUrl);
		setVisibility(View.VISIBLE);
		mSpinner.setVisibility(View.INVISIBLE);
		// Clears the previous image so it does not stay visible while the new URL loads.
		mImage.setImageBitmap(null);
		mLoaderCache.getLoaderImage().displayImage(imageUrl, mImage, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (mBitmapLoading != null)
					mImage.setImageBitmap(mBitmapLoading);
				mSpinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure and completion both route through displayImage, which applies the miss
				// rules or the custom drawing.
				mSpinner.setVisibility(View.GONE);
				displayImage(null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mSpinner.setVisibility(View.GONE);
				displayImage(loadedImage);
				if (!mPutInCache)
					mLoaderCache.forceDelete(imageUri);
			}
		});
	}

	public void setImageListener(ImageListener imgListener) {
		mImageListener = imgListener;
	}

	public void setScaleType(ImageView.ScaleType type) {
		mImage.setScaleType(type);
	}

	/**
	 * Takes effect on the next displayImage. "cropStart" and "aspectFit" are the values it draws,
	 * and null returns to the ImageView's own scale type.
	 */
	public void setScaleTypeCustom(String customType) {
		mImage.setTag(R.string.image_scaletype_custom, customType);
	}

	/**
	 * Passes the four corner radii to the image view in this order.
	 */
	public void setImageRound(int topLeft, int topRight, int bottomLeft, int bottomRight) {
		mImage.setCornerRadiusesDP(topLeft, topRight, bottomLeft, bottomRight);
	}

	/**
	 * Returns the URL still loading, or null once displayImage has run.
	 */
	public String getDownloadingUrl() {
		return mDownloadingUrl;
	}
}
