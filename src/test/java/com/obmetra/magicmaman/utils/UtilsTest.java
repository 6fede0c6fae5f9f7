/*
 * Checks two Utils behaviours on the Robolectric App. The first is classifyByPref building
 * m_arrayTop5 from m_arrayItems and the saved mm_rubriques value. The second is the null result of
 * the two image helpers for a photo that cannot be opened.
 */
package com.obmetra.magicmaman.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.ItemLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	private final App m_app = (App) RuntimeEnvironment.getApplication();

	/** The rubrique saved is 12: the top list leaves out the items of rubriques 1 and 2. */
	@Test
	public void theTopListTakesTheSavedRubriquesItems()
	{
		m_app.getSharedPreferences("preferences_generales", 0).edit().putString("mm_rubriques", "12").commit();
		for (int category : new int[] { 1, 12, 2 })
		{
			ItemLoad item = new ItemLoad();
			item.setCategoryId(category);
			m_app.m_arrayItems.add(item);
		}
		// The app is passed as both arguments; the result shows the method reads mm_rubriques from
		// the preferences written above.
		Utils.classifyByPref(m_app, m_app);
		assertEquals(1, m_app.m_arrayTop5.size());
		assertEquals(12, m_app.m_arrayTop5.get(0).getCategoryId());
	}

	/** A photo that cannot be opened gives no image. */
	@Test
	public void aPhotoThatCannotBeOpenedGivesNoImage()
	{
		// Nothing creates this file, so opening the Uri fails.
		Uri missing = Uri.fromFile(new File("target/no-such-photo.jpg"));
		assertNull(Utils.getMiniBitmap(missing, m_app));
		assertNull(Utils.getBinaryImg(missing, m_app));
	}
}
