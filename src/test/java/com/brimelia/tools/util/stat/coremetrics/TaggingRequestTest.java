/*
 * Sends tags through TaggingRequest to the collector at tags.site.example, then reads back over
 * HTTP every tag the collector kept, keeping those with the test's page id. Each test uses a
 * random page id, so tags from other tests or earlier runs do not mix in. TaggingRequest keeps a
 * single instance in static fields, which are cleared by reflection before each test, and its
 * calls run on a worker thread through offMain.
 */
package com.brimelia.tools.util.stat.coremetrics;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Coremetrics tags through the stub collector (stubs/server/stub_coremetrics.py). TaggingRequest
 * does its network I/O on the caller's thread, so the tests call it off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TaggingRequestTest
{
	private static final String CLIENT_URL = "http://tags.site.example/eluminate";

	/** The one instance of a run belongs to the test that made it. */
	@Before
	public void newRun() throws Exception
	{
		// Sets the three static fields to null so that getInstance builds a new instance from this
		// test's arguments.
		for (String name : new String[] { "instance", "CM_HOST", "cm_appName" })
		{
			Field f = TaggingRequest.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void firstPageViewGoesOutAsTechnicalPropertiesThenPageViews() throws Exception
	{
		// The random suffix keeps this test's tags apart from any the collector already holds.
		String page = "Accueil " + UUID.randomUUID();
		offMain(() -> {
			TaggingRequest tags = TaggingRequest.getInstance(RuntimeEnvironment.getApplication(), CLIENT_URL, "90000001", "mm", "magicmaman");
			// The first page view of a run goes out as tid 6 with pc Y and carries the attribute
			// string: from a-_-b c, the part after -_- is sent as pv_a2, b c.
			tags.firePageview(page, "home", null, null, "a-_-b c", null);
			// Later page views go out as tid 1.
			tags.firePageview(page, "home", null, null, null, null);
			// A link click goes out as tid 8.
			tags.fireLinkClick(page, "video", "http://www.site.example/video");
			return null;
		});

		List<JSONObject> sent = sentFor(page);
		assertEquals(3, sent.size());
		assertEquals("6", sent.get(0).getString("tid"));
		assertEquals("Y", sent.get(0).getString("pc"));
		assertEquals("b c", sent.get(0).getString("pv_a2"));
		assertEquals("1", sent.get(1).getString("tid"));
		assertEquals("8", sent.get(2).getString("tid"));
		// ci joins the two ids with a pipe, and ul is the app name.
		assertEquals("90000001|mm", sent.get(1).getString("ci"));
		assertEquals("magicmaman", sent.get(1).getString("ul"));
		// The visitor and session ids have fixed lengths of 23 and 10 characters.
		assertEquals(23, sent.get(1).getString("cjuid").length());
		assertEquals(10, sent.get(1).getString("cjsid").length());
	}

	@Test
	public void aTagSetIsKeptUntilSentThenGoesOutNewestFirst() throws Exception
	{
		String page = "Recette " + UUID.randomUUID();
		TaggingRequest[] tags = new TaggingRequest[1];
		offMain(() -> {
			tags[0] = TaggingRequest.getInstance(RuntimeEnvironment.getApplication(), CLIENT_URL, "90000001", "mm", "magicmaman");
			// Between CM_startTagSet and CM_sendTagSet, tags are held instead of being sent.
			tags[0].CM_startTagSet();
			tags[0].firePageview(page, "cuisine", null, null, null, null);
			tags[0].fireLinkClick(page, "imprimer", "http://www.site.example/print");
			tags[0].firePageview(page, "cuisine", null, null, null, "printemps");
			return null;
		});
		// Nothing has reached the collector while the set is open.
		assertEquals(0, sentFor(page).size());

		offMain(() -> {
			tags[0].CM_sendTagSet();
			return null;
		});
		List<JSONObject> sent = sentFor(page);
		// Newest first: the last page view as tid 1, then the link click, then the first page view
		// as tid 6.
		assertEquals(3, sent.size());
		assertEquals("1", sent.get(0).getString("tid"));
		assertEquals("8", sent.get(1).getString("tid"));
		assertEquals("6", sent.get(2).getString("tid"));
		// The first and the last tag carry the same st value.
		assertEquals(sent.get(0).getString("st"), sent.get(2).getString("st"));
		// The page view with a campaign code keeps its own ul, the others get the app's name.
		assertEquals("magicmaman/?cm_mmc=printemps", sent.get(0).getString("ul"));
		assertEquals("magicmaman", sent.get(1).getString("ul"));
	}

	private static void offMain(Callable<Void> work) throws Exception
	{
		// Waits at most 60 seconds for the work; get rethrows any failure of the work wrapped in
		// an ExecutionException.
		Executors.newSingleThreadExecutor().submit(work).get(60, TimeUnit.SECONDS);
	}

	/** The tags the stub collector kept whose page id is pi, in the order received. */
	private static List<JSONObject> sentFor(String pi) throws Exception
	{
		JSONArray all;
		try (InputStream in = new URL("http://tags.site.example/tags").openStream())
		{
			// The \A delimiter makes next() return the whole response body as one token.
			all = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++)
		{
			// Each kept tag is an object whose params hold its query fields.
			JSONObject params = all.getJSONObject(i).getJSONObject("params");
			if (pi.equals(params.optString("pi")))
				res.add(params);
		}
		return res;
	}
}
