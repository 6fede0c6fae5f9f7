/*
 * Before each test, the posts kept by the stub SocialAuthAdapter are cleared and the list's second
 * article of rubrique "1" is opened through ReaderTest.openFromHome. tap clicks a footer button
 * and drains the main looper, so the stub's authorize callback runs and its compose DialogFragment
 * can be found by tag. The Facebook and Twitter tests post from that dialog, then read the kept
 * Post and the latest toast. The Google+ and mail tests only check the ACTION_SEND intents the
 * reader starts.
 */
package com.obmetra.magicmaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brimelia.tools.util.social.socialauth.android.SocialAuthAdapter;
import com.brimelia.tools.util.social.socialauth.android.SocialAuthAdapter.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The four share buttons of an article's footer ("Préparer sa valise", Grossesse's second
 * article), through Utils.shareItem and ShareTools.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	/**
	 * The article's link, expected in the Facebook story and in both share intents.
	 */
	private static final String URL = "http://www.site.example/article/1019.html";

	private DetailArticleActivity reader;

	@Before
	public void openArticle()
	{
		// The stub keeps posts in a static list that outlives a test, so it is emptied first; that
		// makes posts().get(0) this test's post.
		SocialAuthAdapter.clearPosts();
		reader = ReaderTest.openFromHome("1", 1).get();
	}

	@Test
	public void facebookSignsInComposesAndPublishes()
	{
		DialogFragment compose = tap(R.id.button_MM_detail_footer_facebook, "menu_left");
		((EditText) compose.getDialog().findViewById(R.id.facebook_message)).setText("À lire");
		compose.getDialog().findViewById(R.id.facebook_post).performClick();
		// The stub answers the publish through a task posted to the main looper; idling runs it,
		// and that answer brings the toast.
		shadowOf(Looper.getMainLooper()).idle();

		Post post = SocialAuthAdapter.posts().get(0);
		assertEquals("facebook", post.providerId);
		assertEquals("À lire", post.message);
		assertEquals("Préparer sa valise", post.name);
		assertEquals(URL, post.link);
		assertEquals("Message publié sur Facebook", ShadowToast.getTextOfLatestToast());
		// While it publishes, the progress says so.
		assertEquals("Publication en cours…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void twitterPublishesTheTitleWithAShortLink()
	{
		DialogFragment compose = tap(R.id.button_MM_detail_footer_twitter, "dialog_twitter");
		compose.getDialog().findViewById(R.id.twitter_post).performClick();
		// The short link comes from a request that runs off the main thread, so a single idle
		// would not be enough.
		Waits.until("the published toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Message publié sur Twitter", ShadowToast.getTextOfLatestToast());

		// The comment (the title as the dialog proposes it), then the link from the shortener.
		String[] tweet = SocialAuthAdapter.posts().get(0).message.split("\n");
		assertEquals("Préparer sa valise", tweet[0]);
		// The line itself is the assertion message, so a failure shows the link that was received.
		assertTrue(tweet[1], tweet[1].startsWith("https://www.googleapis.com/s/"));
	}

	@Test
	public void googlePlusAndMailStartTheirIntents()
	{
		reader.findViewById(R.id.button_MM_detail_footer_googlePlus).performClick();
		// getNextStartedActivity also removes the intent it returns, so the mail intent read next
		// is the next one in order.
		Intent googlePlus = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, googlePlus.getAction());
		assertEquals("com.google.android.apps.plus", googlePlus.getPackage());
		assertEquals(URL, googlePlus.getStringExtra(Intent.EXTRA_TEXT));

		reader.findViewById(R.id.button_MM_detail_footer_mail).performClick();
		Intent mail = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("Préparer sa valise", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(URL, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Taps a share button; returns the compose dialog that the sign-in opens under tag. */
	private DialogFragment tap(int button, String tag)
	{
		reader.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Gives null when no fragment has that tag.
		return (DialogFragment) reader.getFragmentManager().findFragmentByTag(tag);
	}
}
