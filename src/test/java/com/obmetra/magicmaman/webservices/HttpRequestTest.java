package com.obmetra.magicmaman.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmetra.magicmaman.conf.App;
import com.obmetra.magicmaman.models.Carnet;
import com.obmetra.magicmaman.models.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpRequest's parsers on the answers of the stub servers, or on an answer the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest
{
	private final App m_app = (App) RuntimeEnvironment.getApplication();

	/** Enfant's two articles, the newer one dated without its time: it sorts as the oldest. */
	@Test
	public void anArticleDatedWithoutItsTimeSortsLast()
	{
		String feed = HttpRequest.RequestGET("http://www.site.example/flux/J/actus/3/no-15");
		assertTrue(HttpRequest.ParsePage(feed.replace("\"date\": \"2026-11-19 14:00:00\"", "\"date\": \"2026-11-19\""), m_app, true));
		assertEquals("Dire non à son enfant", m_app.m_arrayItems.get(0).getContentName());
		assertEquals("Sorties du week-end", m_app.m_arrayItems.get(1).getContentName());
	}

	/** An event reloaded with an answer that lacks its GGN block stays where it was. */
	@Test
	public void anEventWhoseReloadFailsKeepsItsPlace()
	{
		Carnet carnet = new Carnet();
		Event event = new Event();
		carnet.getArrayEvent().add(new Event());
		carnet.getArrayEvent().add(event);
		m_app.m_carnetDeBord.getCarnet().add(carnet);
		m_app.m_tagListCarnet = m_app.m_carnetDeBord.getCarnet().size() - 1;
		m_app.m_tagArticleCarnet = 1;

		assertEquals(0, HttpRequest.ParseResponseUniqueEvent("{\"INFO_ID\": 1, \"0\": {}}", m_app));
		assertEquals(2, carnet.getArrayEvent().size());
		assertSame(event, carnet.getArrayEvent().get(1));
	}
}
