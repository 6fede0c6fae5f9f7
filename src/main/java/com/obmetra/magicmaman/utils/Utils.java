/*
 * Static helpers shared across the app: filling the app's top list from a stored preference,
 * handing share data to ShareTools, date arithmetic on "dd/MM/yyyy" strings, loading and
 * downscaling media from content URIs, toggling event selections, reading assets and logging item
 * lists. The App object is shared state here: classifyByPref reads m_arrayItems and rewrites
 * m_arrayTop5, and selectedEventCheck edits m_arrayEventSelected in place. getMiniBitmap and
 * getBinaryImg both start from getBitmap, so an image they receive has already been cut to about
 * 1.2 million pixels. The date helpers read the day, month and year at fixed character positions.
 */
package com.obmetra.magicmaman.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Event;
import com.obmetra.magicmaman.models.ItemLoad;
import com.brimelia.tools.util.social.ShareTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class Utils {

	/**
	 * Rebuilds m_arrayTop5 from m_arrayItems in three passes, with m_count counting every added
	 * item, sponsored or not. For example, with one sponsored item and six matching items, the
	 * list gets the sponsored item plus four matches. The fallback pass runs only when nothing at
	 * all was added, so a sponsored item with no category match leaves the list holding that item
	 * alone.
	 */
	public static void classifyByPref(App m_app, Context m_context) {
		int m_count = 0;
		String mm_rubriques = new String("");
		SharedPreferences mPreference = m_context.getSharedPreferences("preferences_generales", Context.MODE_PRIVATE);
		mm_rubriques = mPreference.getString("mm_rubriques", mm_rubriques);

		// Cleared first so that repeated calls rebuild the list instead of appending to the
		// previous result.
		m_app.m_arrayTop5.clear();

		// The first sponsored article, if any, always comes first
		boolean articlePubliFound = false;
		int index = 0;
		while (!articlePubliFound && index < m_app.m_arrayItems.size()) {
			ItemLoad article = m_app.m_arrayItems.get(index);
			if (article.isPubli()) {
				articlePubliFound = true;
				m_count++;
				m_app.m_arrayTop5.add(article);
			}
			index++;
		}

		// Only non-sponsored items whose category id is the stored rubrique id are added. A
		// missing preference leaves an empty string, which matches nothing.
		for (int idx = 0; idx != m_app.m_arrayItems.size(); idx++) {
			ItemLoad article = m_app.m_arrayItems.get(idx);
			if (!article.isPubli() && mm_rubriques.equals(Integer.toString(article.getCategoryId())) && m_count != 5) {
				m_app.m_arrayTop5.add(m_app.m_arrayItems.get(idx));
				m_count++;
			}
		}

		// No sponsored item and no category match: take the first five non-sponsored items in list
		// order, or fewer if the list is shorter.
		if (m_count == 0) {
			for (int idx = 0; idx != m_app.m_arrayItems.size(); idx++) {
				ItemLoad article = m_app.m_arrayItems.get(idx);
				if (!article.isPubli() && m_count != 5) {
					m_app.m_arrayTop5.add(article);
					m_count++;
				}
			}
		}
	}

	/**
	 * Copies the item's name, summary, image URL and site URL into the bundle keys ShareTools
	 * reads. Type 1 posts to Facebook, 2 to Twitter, 3 to Google+ and 4 to the generic share. Any
	 * other value builds the bundle but posts nothing.
	 */
	public static void shareItem(Context ctx, Activity p_activity, int type, ItemLoad p_item) {
		ShareTools mShareTools = ShareTools.getInstance(p_activity);

		Bundle parametersBundle = new Bundle();
		parametersBundle.putString("bundle_title", p_item.getContentName());
		parametersBundle.putString("bundle_caption", "");
		parametersBundle.putString("bundle_content", p_item.getContentResume());
		parametersBundle.putString("bundle_image_url", p_item.getContentImgUrl());
		parametersBundle.putString("bundle_url", p_item.getContentUrlSite());

		if (type == 1) {
			mShareTools.postOnFacebook(parametersBundle);
		} else if (type == 2) {
			mShareTools.postOnTwitter(parametersBundle);
		} else if (type == 3) {
			mShareTools.postOnGooglePlus(parametersBundle);
		} else if (type == 4) {
			mShareTools.postOnOthers(parametersBundle);
		}
	}

	/**
	 * Same type-to-network mapping as shareItem, filled from the event's title, summary, image and
	 * sharing URL instead.
	 */
	public static void shareEvent(Context ctx, Activity p_activity, int type, Event p_event) {
		ShareTools mShareTools = ShareTools.getInstance(p_activity);

		Bundle parametersBundle = new Bundle();
		parametersBundle.putString("bundle_title", p_event.getTitleGGN());
		parametersBundle.putString("bundle_caption", "");
		parametersBundle.putString("bundle_content", p_event.getResumeGGN());
		parametersBundle.putString("bundle_image_url", p_event.getImageGGN());
		parametersBundle.putString("bundle_url", p_event.getUrlSharing());

		if (type == 1) {
			mShareTools.postOnFacebook(parametersBundle);
		} else if (type == 2) {
			mShareTools.postOnTwitter(parametersBundle);
		} else if (type == 3) {
			mShareTools.postOnGooglePlus(parametersBundle);
		} else if (type == 4) {
			mShareTools.postOnOthers(parametersBundle);
		}
	}

	/**
	 * Unlike the two single-share methods, no network is chosen here: a dialog lets the user pick
	 * among all four options, with a fixed title and text and the given URL.
	 */
	public static void shareEvents(Context ctx, Activity p_activity, String url) {
		ShareTools mShareTools = ShareTools.getInstance(p_activity);
		Bundle parametersBundle = new Bundle();
		parametersBundle.putString("bundle_title", "Magic Maman");
		parametersBundle.putString("bundle_caption", "");
		parametersBundle.putString("bundle_content", "Evenement(s) Magic Maman que je partage");
		parametersBundle.putString("bundle_image_url", "");
		parametersBundle.putString("bundle_url", url);

		mShareTools.displayShareDialog(parametersBundle, ShareTools.OPTION_FACEBOOK | ShareTools.OPTION_TWITTER | ShareTools.OPTION_GOOGLE_PLUS | ShareTools.OPTION_OTHERS, null, null);
	}


	/**
	 * Returns the digest as 32 lowercase hex characters. It returns null only when the runtime has
	 * no MD5 provider. The bytes come from the platform default charset, so non-ASCII input can
	 * hash differently on other charsets.
	 */
	public static String MD5HashCreator(String toEncode) {
		String MD5Hash = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(toEncode.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuffer MD5HashBuffer = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from being sign-extended, so 0xF3 gives
				// "f3" and not "fffffff3". The padding loop below turns a byte like 0x0A, which
				// gives "a", into "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				MD5HashBuffer.append(h);
			}

			MD5Hash = MD5HashBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return MD5Hash;
	}

	/**
	 * Gives the elapsed time since a "dd/MM/yyyy" date as French text using fixed units: 365-day
	 * years, 30-day months and 7-day weeks. After the largest non-zero unit, only the next
	 * non-zero smaller unit is added. For example, 400 days gives 1 year and 35 days left, which
	 * is 1 month with 5 days left and 0 weeks, so the result is "1 an et 1 mois". A zero or
	 * negative span matches no branch, so the input string is returned unchanged.
	 */
	public static String getAgeWithDate(String date) {
		// Only the date fields are set, so thatDay keeps the current time of day and the
		// difference is a whole number of days.
		Calendar thatDay = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		thatDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(0, 2)));
		thatDay.set(Calendar.MONTH, Integer.parseInt(date.substring(3, 5)) - 1);
		thatDay.set(Calendar.YEAR, Integer.parseInt(date.substring(6, 10)));
		long diffSeconds = today.getTimeInMillis() - thatDay.getTimeInMillis();
		// The divisor is 86,400,000 milliseconds, one day. Integer division truncates toward zero,
		// so a future date gives zero or a negative count.
		long diffDays = diffSeconds / (24 * 60 * 60 * 1000);

		long finalYear = diffDays / 365;
		diffDays = diffDays % 365;
		long finalMonth = diffDays / 30;
		diffDays = diffDays % 30;
		long finalWeek = diffDays / 7;
		diffDays = diffDays % 7;
		long finalDay = diffDays;
		String m_res = "";

		if (finalYear > 0) {
			m_res = finalYear + ((finalYear == 1) ? " an" : " ans");
			if (finalMonth > 0) {
				m_res += " et " + finalMonth + " mois";
			} else if (finalWeek > 0) {
				m_res += " et " + finalWeek + ((finalWeek == 1) ? " semaine" : " semaines");
			} else if (finalDay > 0) {
				m_res += " et " + finalDay + ((finalDay == 1) ? " jour" : " jours");
			}
		} else if (finalMonth > 0) {
			m_res = finalMonth + " mois";
			if (finalWeek > 0) {
				m_res += " et " + finalWeek + ((finalWeek == 1) ? " semaine" : " semaines");
			} else if (finalDay > 0) {
				m_res += " et " + finalDay + ((finalDay == 1) ? " jour" : " jours");
			}
		} else if (finalWeek > 0) {
			m_res = finalWeek + ((finalWeek == 1) ? " semaine" : " semaines");
			if (finalDay > 0) {
				m_res += " et " + finalDay + ((finalDay == 1) ? " jour" : " jours");
			}
		} else if (finalDay > 0) {
			m_res = finalDay + ((finalDay == 1) ? " jour" : " jours");
		} else {
			m_res = date;
		}

		return (m_res);
	}


	/**
	 * Uses the same parsing as getAgeWithDate but returns the raw whole-day count, which is
	 * negative for a future date.
	 */
	public static long getAgeInDaysWithDate(String date) {
		Calendar thatDay = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		thatDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(0, 2)));
		thatDay.set(Calendar.MONTH, Integer.parseInt(date.substring(3, 5)) - 1);
		thatDay.set(Calendar.YEAR, Integer.parseInt(date.substring(6, 10)));
		long diffSeconds = today.getTimeInMillis() - thatDay.getTimeInMillis();
		long diffDays = diffSeconds / (24 * 60 * 60 * 1000);

		return (diffDays);
	}

	/**
	 * Adds eventTime days, which may be negative, to a "dd/MM/yyyy" date. Calendar carries the
	 * overflow across months and years, so 28/02/2020 plus 2 gives 01/03/2020. Day and month are
	 * zero-padded to two digits, and the year is printed as is.
	 */
	public static String getDateEvent(String dateNaiss, int eventTime) {
		Calendar thatDay = Calendar.getInstance();

		thatDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateNaiss.substring(0, 2)));
		thatDay.set(Calendar.MONTH, Integer.parseInt(dateNaiss.substring(3, 5)) - 1);
		thatDay.set(Calendar.YEAR, Integer.parseInt(dateNaiss.substring(6, 10)));
		thatDay.add(Calendar.DATE, eventTime);
		int m_day = thatDay.get(Calendar.DAY_OF_MONTH);
		int m_month = thatDay.get(Calendar.MONTH) + 1;
		int m_year = thatDay.get(Calendar.YEAR);

		return ((m_day >= 10) ? m_day : "0" + m_day)+ "/"
				+ ((m_month >= 10) ? m_month : "0" + m_month) + "/"
				+ m_year;
	}

	/**
	 * Resolves the URI to a filesystem path through the first row of the MediaStore DATA column.
	 * It returns null only when the query yields no cursor.
	 */
	public static File getFileVideo(Uri uriVid, Context m_context)
	{
		String [] proj = {MediaStore.Video.Media.DATA};
		Cursor cursor = m_context.getContentResolver().query( uriVid, proj,  null, null, null);

		File file = null;
		if (cursor != null)
		{
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			String path = cursor.getString(column_index);
			file = new File(path);
		}

		return (file);
	}


	/**
	 * Finds the path the same way as getFileVideo, then asks ThumbnailUtils for a mini-kind frame.
	 * The result is null when the query gives no cursor or no thumbnail can be made.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getVideoBitmap(Uri uriVid, Context m_context)
	{
		Bitmap bitmap = null;

		String [] proj = {MediaStore.Video.Media.DATA};
		Cursor cursor = m_context.getContentResolver().query( uriVid, proj,  null, null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			String path = cursor.getString(column_index);
			Log.e("MAGIC_DEBUG", "Path :: " + path);
			bitmap = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);

		}

		return (bitmap);
	}

	public static Bitmap getMiniBitmap(Uri uriImg, Context m_context) {
		System.gc();
		Bitmap selectedImage = getBitmap(uriImg, m_context);
		// An image that cannot be opened or read gives null, as getBitmap does.
		if (selectedImage == null)
			return null;

		// The MediaStore orientation column holds rotation in degrees. It stays 0 when the query
		// returns no cursor or no row.
		String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
		Cursor cur = m_context.getContentResolver().query(uriImg, orientationColumn,
				null, null, null);
		float orientation = 0;
		if (cur != null && cur.moveToFirst()) {
			orientation = cur.getFloat(cur.getColumnIndex(orientationColumn[0]));
		}
		Log.e("MAGIC_DEBUG", "Orientation :: " + orientation);

		// Target box is 1100 by 1100. The scale fits the width to 1100, and yTranslation centres
		// the scaled height vertically. For example, a 2200x1650 source gives scale 0.5, a scaled
		// size of 1100x825 and yTranslation (1100 - 825) / 2 = 137.5.
		int width = 1100;
		int height = 1100;
		float originalWidth = selectedImage.getWidth();
		float originalHeight = selectedImage.getHeight();
		float scale = width / originalWidth;
		float xTranslation = 0.0f, yTranslation = (height - originalHeight * scale) / 2.0f;

		Matrix transformation = new Matrix();
		transformation.postTranslate(xTranslation, yTranslation);
		transformation.postRotate(orientation, width / 2.0f, height / 2.0f);
		// preScale puts the scaling first, so the matrix scales, then translates, then rotates
		// about the box centre.
		transformation.preScale(scale, scale);

		final Bitmap rotateBitmap = Bitmap.createBitmap(selectedImage, 0, 0, selectedImage.getWidth(), selectedImage.getHeight(), transformation, true);
		// The source is recycled once the transformed copy exists, so callers must use only the
		// returned bitmap.
		selectedImage.recycle();


		return (rotateBitmap);
	}

	/**
	 * Produces JPEG bytes at quality 50 from the downscaled image, upright according to the
	 * MediaStore orientation. It returns null when getBitmap cannot load the image.
	 */
	public static byte[] getBinaryImg(Uri uri, Context m_context) {
		System.gc();
		Bitmap photoTmp = Utils.getBitmap(uri, m_context);
		if (photoTmp == null)
			return null;

		String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
		Cursor cur = m_context.getContentResolver().query(uri, orientationColumn,
				null, null, null);
		float orientation = 0;
		if (cur != null && cur.moveToFirst()) {
			orientation = cur.getFloat(cur.getColumnIndex(orientationColumn[0]));
		}

		// Rotation runs only for a non-zero orientation. The rotated result is copied into a
		// mutable ARGB_8888 bitmap, and both intermediate bitmaps are recycled.
		if (orientation != 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			final Bitmap rotateBitmap = Bitmap.createBitmap(photoTmp, 0, 0, photoTmp.getWidth(), photoTmp.getHeight(), matrix, true);
			photoTmp.recycle();

			if (rotateBitmap != null) {
				photoTmp = rotateBitmap.copy(Bitmap.Config.ARGB_8888, true);
				rotateBitmap.recycle();
			}
		}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photoTmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			return baos.toByteArray();
	}


	/**
	 * Decodes in two passes because the first pass uses up the stream. The bounds-only pass reads
	 * the size; the loop then finds the first scale where w*h/scale² fits in 1,200,000, and
	 * stepping back one keeps the decoded image above that size. For example, a 4000x3000 image is
	 * 12M pixels, and scales 1, 2 and 3 give 12M, 3M and about 1.33M, all too large. Scale 4 gives
	 * 0.75M and stops the loop; stepping back gives 3, so the image decodes near 1333x1000 and is
	 * resized to about 1264x948. Any IOException is logged and the method returns null.
	 */
	public static Bitmap getBitmap(Uri uri, Context m_context) {
		ContentResolver mContentResolver = m_context.getContentResolver();
		InputStream in;
		try {
			in = mContentResolver.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			// Maximum number of pixels kept for the decoded image
			final double max_size_desired = 1200 * 1000;
			while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) > max_size_desired) {
				scale++;
			}
			Bitmap b = null;
			in = mContentResolver.openInputStream(uri);
			if (scale > 1) {
				scale--;
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				b = BitmapFactory.decodeStream(in, null, o);
				int widthBef = b.getWidth();
				int heightBef = b.getHeight();

				// Solves w*h = 1,200,000 while keeping the decoded aspect ratio: height = sqrt(max
				// / (w/h)), and the width follows from the ratio.
				double targetHeightResize = Math.sqrt(max_size_desired / ((double) widthBef / (double) heightBef));
				double targetWidthResize = (targetHeightResize / heightBef) * widthBef;

				Bitmap b2 = Bitmap.createScaledBitmap(b, (int) targetWidthResize, (int) targetHeightResize,
						true);
				b.recycle();
				b = b2;
				System.gc();

			} else {
				// Images already within 1.2M pixels are decoded at full size without resizing.
				b = BitmapFactory.decodeStream(in);
			}
			in.close();
			return b;
		} catch (IOException e) {
			Log.e("MAGIC_DEBUG", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Toggles the position in m_arrayEventSelected: it is removed if present, otherwise appended.
	 * The loop does not stop at a match, so findAt ends at the last occurrence, and remove(int)
	 * removes by that index rather than by value.
	 */
	public static void selectedEventCheck(App m_app, int position) {
		boolean isExist = false;
		int findAt = -1;

		for (int i = 0; i != m_app.m_arrayEventSelected.size(); i++) {
			if (Integer.valueOf(position).equals(m_app.m_arrayEventSelected.get(i))) {
				isExist = true;
				findAt = i;
				Log.e("MAGIC_DEBUG", "Value :: " + position + " Find at :: " + findAt);
			}
		}

		if (isExist) {
			m_app.m_arrayEventSelected.remove(findAt);
		} else {
			m_app.m_arrayEventSelected.add(position);
		}
	}
	/**
	 * Reads a whole asset as UTF-8 text. The buffer size comes from available(), and a single read
	 * fills it. An IOException while opening or reading is caught and returns null rather than
	 * being thrown.
	 */
	public static String getFileContent(Context context, String fileName) throws IOException {
		Log.d("MAGIC_DEBUG", "fileName :: " + fileName);
		try {

			InputStream is = context.getAssets().open(fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			return new String(buffer, "UTF-8");

		} catch (java.io.IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Logs every field of each item, then every field of each of its pages, under the MAGIC_DEBUG
	 * tag.
	 */
	public static void dispArrayItemLoad(ArrayList<ItemLoad> m_array) {
		for (int idxItem = 0; idxItem != m_array.size(); idxItem++) {
			Log.e("MAGIC_DEBUG", "IdxItem : " + idxItem);
			Log.i("MAGIC_DEBUG", "m_category_id : " + m_array.get(idxItem).getCategoryId());
			Log.i("MAGIC_DEBUG", "m_category_name : " + m_array.get(idxItem).getCategoryName());
			Log.i("MAGIC_DEBUG", "m_category_divers : " + m_array.get(idxItem).getCategoryDivers());
			Log.i("MAGIC_DEBUG", "m_subcategory_id : " + m_array.get(idxItem).getSubcategoryId());
			Log.i("MAGIC_DEBUG", "m_subcategory_name : " + m_array.get(idxItem).getSubcategoryName());
			Log.i("MAGIC_DEBUG", "m_subcategory_divers : " + m_array.get(idxItem).getSubcategoryDivers());
			Log.i("MAGIC_DEBUG", "m_content_idGGN : " + m_array.get(idxItem).getContentIdGGN());
			Log.i("MAGIC_DEBUG", "m_content_idTDS : " + m_array.get(idxItem).getContentIdTDS());
			Log.i("MAGIC_DEBUG", "m_content_date : " + m_array.get(idxItem).getContentDate());
			Log.i("MAGIC_DEBUG", "m_content_datePublished : " + m_array.get(idxItem).getContentDatePublished());
			Log.i("MAGIC_DEBUG", "m_content_datePublishedEnd : " + m_array.get(idxItem).getContentDatePublishedEnd());
			Log.i("MAGIC_DEBUG", "m_content_imgUrl : " + m_array.get(idxItem).getContentImgUrl());
			Log.i("MAGIC_DEBUG", "m_content_urlSite : " + m_array.get(idxItem).getContentUrlSite());
			Log.i("MAGIC_DEBUG", "m_content_name : " + m_array.get(idxItem).getContentName());
			Log.i("MAGIC_DEBUG", "m_content_resume : " + m_array.get(idxItem).getContentResume());
			Log.i("MAGIC_DEBUG", "m_content_imgCpyRight : " + m_array.get(idxItem).getContentImgCpyRight());
			Log.i("MAGIC_DEBUG", "m_content_auteur : " + m_array.get(idxItem).getContentAuteur());

			for (int idxPage = 0; idxPage != m_array.get(idxItem).getPages().size(); idxPage++) {
				Log.d("MAGIC_DEBUG", "IdxItem : " + idxItem + " - IdxPage : " + idxPage);
				Log.i("MAGIC_DEBUG", "m_idGNR : " + m_array.get(idxItem).getPages().get(idxPage).getId());
				Log.i("MAGIC_DEBUG", "m_order : " + m_array.get(idxItem).getPages().get(idxPage).getOrder());
				Log.i("MAGIC_DEBUG", "m_imgUrl : " + m_array.get(idxItem).getPages().get(idxPage).getImgUrl());
				Log.i("MAGIC_DEBUG", "m_urlSite : " + m_array.get(idxItem).getPages().get(idxPage).getUrlSite());
				Log.i("MAGIC_DEBUG", "m_name : " + m_array.get(idxItem).getPages().get(idxPage).getName());
				Log.i("MAGIC_DEBUG", "m_imgCpyRight : " + m_array.get(idxItem).getPages().get(idxPage).getUImgCpyRight());
				Log.i("MAGIC_DEBUG", "m_textDescription : " + m_array.get(idxItem).getPages().get(idxPage).getTextDescription());
				Log.i("MAGIC_DEBUG", "m_urlVideo : " + m_array.get(idxItem).getPages().get(idxPage).getUrlVideo());
			}
		}
	}
	/**
	 * Wraps a single permission in an array. The user's answer comes back to the activity's
	 * permission result callback with permissionRequestCode.
	 */
	public static void requestPermission(Activity activity, String permission, int permissionRequestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{permission},
				permissionRequestCode);

	}
}
