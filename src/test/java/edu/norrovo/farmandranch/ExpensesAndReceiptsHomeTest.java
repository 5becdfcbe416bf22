/*
 * Fills the database directly, opens the list for one kind and compares its rows, as rendered by
 * the adapter, before and after searching and deleting.
 */
package edu.norrovo.farmandranch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpensesAndReceiptsHomeTest extends AppTestSupport {

	@Before
	public void chooseNorth40() {
		chooseOperation("North 40");
	}

	/** Each row as "title | subtitle". */
	private static List<String> rows(ExpensesAndReceiptsHome home) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(home).getAdapter().getCount(); i++) {
			View row = row(home, i);
			rows.add(((TextView) row.findViewById(R.id.stub_title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.stub_subtitle)).getText());
		}
		return rows;
	}

	/**
	 * Sets the filter text and waits for the filtered count, since the filter publishes off the
	 * main thread.
	 */
	private static void search(ExpensesAndReceiptsHome home, String text, int expectedRows) throws Exception {
		((EditText) home.findViewById(R.id.expenses_filterText)).setText(text);
		waitFor(() -> list(home).getAdapter().getCount() == expectedRows);
	}

	@Test
	public void listsTheOperationsRecordsOfItsKindNewestFirstAndSearches() throws Exception {
		// Of these four, only the two North 40 expenses belong in the expenses list, newest time
		// first; the receipt and the Herd record are left out.
		db().addRecord(record("North 40", true, 1000, "Feed purchased", "Hay", 10));
		db().addRecord(record("North 40", true, 2000, "Gasoline, Fuel, Oil", "Diesel", 20));
		db().addRecord(record("North 40", false, 3000, "Sales", "Corn", 30));
		db().addRecord(record("Herd", true, 4000, "Feed purchased", "Hay", 40));

		ExpensesAndReceiptsHome home = openHome(1);
		assertEquals(Arrays.asList("North 40 2000 | Tag: Gasoline, Fuel, Oil", "North 40 1000 | Tag: Feed purchased"),
				rows(home));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.expenses_empty).getVisibility());

		// The search ignores case and matches the item ("Hay") as well as the tag ("Fuel").
		search(home, "hAY", 1);
		assertEquals(Arrays.asList("North 40 1000 | Tag: Feed purchased"), rows(home));
		search(home, "FUEL", 1);
		assertEquals(Arrays.asList("North 40 2000 | Tag: Gasoline, Fuel, Oil"), rows(home));
		// Clearing the text brings back both rows.
		search(home, "", 2);

		// An operation with no records shows the empty view.
		chooseOperation("Empty field");
		assertEquals(View.VISIBLE, openHome(0).findViewById(R.id.expenses_empty).getVisibility());
	}

	@Test
	public void deletedRecordLeavesTheDatabaseAndTheListAfterASearch() throws Exception {
		db().addRecord(record("North 40", true, 1000, "Feed purchased", "Hay", 10));
		db().addRecord(record("North 40", true, 2000, "Gasoline, Fuel, Oil", "Diesel", 20));
		db().addRecord(record("North 40", true, 3000, "Seeds, Plants", "Oats", 30));
		ExpensesAndReceiptsHome home = openHome(1);
		search(home, "hay", 1);

		// A long click asks to delete the row, and the positive button confirms.
		row(home, 0).performLongClick();
		idle();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).runOneTask();
		// the list view gets the new count in the same step as the delete, before it lays out again
		assertEquals(2, list(home).getCount());
		idle();

		// Only the searched record was deleted, and the list now shows the other two, newest
		// first, though the search text is still in the field.
		assertEquals(2, db().getAllRecords(true, "North 40").size());
		assertEquals(Arrays.asList("North 40 3000 | Tag: Seeds, Plants", "North 40 2000 | Tag: Gasoline, Fuel, Oil"),
				rows(home));
	}
}
