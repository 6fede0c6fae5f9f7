/*
 * Checks CustomAdapter with a SectionTable of strings grouped by the text before the colon.
 * Sections use a disabled view type and rows use an enabled one, and each Type turns its string
 * into a TextView. The adapter flattens sections and rows into one list. It lets each type filter
 * and iterate its own rows, and it passes item clicks to the type of the clicked item.
 */
package com.brimelia.tools.util.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.magicmaman.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.ListIterator;

/**
 * A list of rubriques (sections) and their articles (rows).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final CustomAdapter adapter = new CustomAdapter(ctx);
	/**
	 * Both types work on the same adapter; the boolean sets whether their items are enabled, so
	 * section headers cannot be clicked.
	 */
	private final Type sections = new Type(adapter, false);
	private final Type rows = new Type(adapter, true);

	@Test
	public void listsEachSectionBeforeItsRowsAndHandsClicksToTheirType()
	{
		adapter.addAll(sections, rows, rubriques());
		ListView list = new ListView(ctx);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		// Each section comes before its rows, and the rows keep the order in which they were
		// added: sommeil follows biberon even though it was given after Cuisine: purée.
		assertEquals(Arrays.asList("Bébé", "Bébé: biberon", "Bébé: sommeil", "Cuisine", "Cuisine: purée"), adapter.getItems());
		assertEquals(2, adapter.getViewTypeCount());
		// Position 2, a row, has view type 1.
		assertEquals(1, adapter.getItemViewType(2));
		assertFalse(adapter.isEnabled(0));
		assertEquals("Cuisine: purée", ((TextView) adapter.getView(4, null, list)).getText());

		Object[] clicked = new Object[2];
		rows.setOnClickListener((parent, view, object, type) -> {
			clicked[0] = object;
			clicked[1] = type;
		});
		// Position 2 is Bébé: sommeil; the click goes to its type's listener with the row and that
		// type.
		list.performItemClick(null, 2, 2);
		assertEquals("Bébé: sommeil", clicked[0]);
		assertSame(rows, clicked[1]);
		// A long click is not consumed.
		assertFalse(adapter.onItemLongClick(list, null, 2, 2));
	}

	@Test
	public void aFilterHidesOnlyRowsOfItsTypeWhileActivated()
	{
		adapter.addAll(sections, rows, rubriques());
		CustomAdapter.ItemFilter<String> cuisine = new CustomAdapter.ItemFilter<String>()
		{
			public boolean isItemAvailable(String item)
			{
				return item.startsWith("Cuisine");
			}
		};
		rows.addFilter(cuisine);
		// A filter that has been added hides nothing until it is activated, so all five items
		// stay.
		rows.filter();
		assertEquals(5, adapter.getCount());

		cuisine.activate();
		rows.filter();
		// Only the rows of this type are filtered: both sections stay, even Bébé, which now shows
		// no rows.
		assertEquals(Arrays.asList("Bébé", "Cuisine", "Cuisine: purée"), adapter.getItems());
		// While the filter is active, added rows go through it too: bain is kept out, and compote
		// joins after purée.
		rows.add("Bébé: bain");
		rows.add("Cuisine: compote");
		assertEquals(Arrays.asList("Cuisine: purée", "Cuisine: compote"), rows.getItems());

		cuisine.deactivate();
		// The filter runs at once here; the list shown takes its result on the UI thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		rows.filterAsync();
		// Still the four items shown before, because the result has not reached the list yet.
		assertEquals(4, adapter.getCount());
		// A row added before the list shown takes the filter's result stays in it.
		rows.add("Bébé: sieste");
		// Eight once the result lands: both sections, biberon, sommeil, bain, purée, compote and
		// sieste.
		Waits.until("the filter task", () -> adapter.getCount() == 8);
	}

	@Test
	public void anIteratorRemovesOrAddsBeforeTheRowItReturnedAndGoesOn()
	{
		adapter.addAll(sections, rows, rubriques());
		ListIterator<String> it = rows.iterator();
		it.next();
		it.remove();
		// remove is allowed once for each next, as with any ListIterator.
		assertThrows(IllegalStateException.class, it::remove);
		assertEquals("Bébé: sommeil", it.next());
		// add puts bain before sommeil, the row next returned, and the iterator then goes on to
		// the next section's row.
		it.add("Bébé: bain");
		assertEquals("Cuisine: purée", it.next());
		assertEquals(Arrays.asList("Bébé", "Bébé: bain", "Bébé: sommeil", "Cuisine", "Cuisine: purée"), adapter.getItems());
	}

	@Test
	public void sectionTableGroupsRowsAndFindsThem()
	{
		SectionTable<String, String> table = rubriques();
		assertEquals(Arrays.asList("Bébé", "Cuisine"), table.getSectionItems());
		// A section that is already there is not added again.
		assertFalse(table.addSection("Bébé"));
		assertEquals(1, table.indexPathOfRow("Cuisine: purée").getSection());
		assertEquals(1, table.indexOfRowInSection("Bébé", "Bébé: sommeil"));
		assertEquals(-1, table.indexOfRowInSection("Cuisine", "Bébé: sommeil"));
		// A row that is not in the table gives the shared NOT_FOUND object, which is compared by
		// identity.
		assertSame(SectionTable.NOT_FOUND, table.indexPathOfRow("Santé: fièvre"));

		table.removeSection("Bébé");
		assertFalse(table.containsRow("Bébé: biberon"));
		// Removing a section removes its rows with it.
		assertNull(table.getRowsFromSection("Bébé"));
	}

	private static SectionTable<String, String> rubriques()
	{
		SectionTable<String, String> table = new SectionTable<String, String>();
		// The lambda maps each row to its section, the text before the first colon; sections are
		// created in the order their first row appears.
		table.addRows(row -> row.substring(0, row.indexOf(':')), "Bébé: biberon", "Cuisine: purée", "Bébé: sommeil");
		return table;
	}

	private static class Type extends CustomAdapter.ItemViewType<String>
	{
		Type(CustomAdapter adapter, boolean enabled)
		{
			super(adapter, enabled);
		}

		@Override
		public View getView(String object, View convertView, ViewGroup parent)
		{
			// Reuses the recycled view when the list offers one.
			TextView text = convertView != null ? (TextView) convertView : new TextView(getContext());
			text.setText(object);
			return text;
		}
	}
}
